/*
 * Director home: the sub-menu shows every class of the school with its children, and its taps,
 * long presses and the view-class button go to the listener set through updateSubMenuListener.
 * That listener must be registered before the first event, since each handler calls it directly.
 */
package obveren.com.director;

import android.os.Bundle;
import android.view.View;

import obveren.com.Responses.ClassListResponse;
import obveren.com.Responses.StudentListResponse;

public class DirectorHomeNew extends BaseActivity {

    CallBackSubMenu callBackSubMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null classID makes the sub-menu list all classes, each followed by its children.
        showHome(null);
        subMenu.setOnItemClickListener((parent, view, position, id) -> {
            Object item = subMenuItems.get(position);
            // The checked lists are read at click time, so they already include the row just
            // tapped; a tapped class passes null as the item.
            callBackSubMenu.onClickClassItem(checkedItems(ClassListResponse.class), checkedItems(StudentListResponse.class),
                    item instanceof StudentListResponse ? (StudentListResponse) item : null);
        });
        subMenu.setOnItemLongClickListener((parent, view, position, id) -> {
            Object item = subMenuItems.get(position);
            if (item instanceof ClassListResponse)
                callBackSubMenu.onClassLongPress(((ClassListResponse) item).getClassID());
            // Only a class row consumes the long press; on a child it is reported as unhandled.
            return item instanceof ClassListResponse;
        });
        View viewClass = findViewById(R.id.viewClass);
        viewClass.setVisibility(View.VISIBLE);
        viewClass.setOnClickListener(v -> {
            // Choices are cleared and the rows redrawn before the listener runs, so any
            // checkedItems call it makes returns empty lists.
            subMenu.clearChoices();
            subMenu.invalidateViews();
            callBackSubMenu.onClickViewClass();
        });
    }

    public void updateSubMenuListener(CallBackSubMenu callBackSubMenu) {
        this.callBackSubMenu = callBackSubMenu;
    }
}
