/*
 * Teacher home: the sub-menu holds only the children of the teacher's class, and each tap goes to
 * the listener set through updateSubMenuListener with the checked children and the tapped child.
 * That listener must be registered before the first tap.
 */
package obveren.com.director;

import android.os.Bundle;

import obveren.com.Models.CreativeApp;
import obveren.com.Responses.StudentListResponse;

public class TeacherHomeNew extends BaseActivity {

    CallBackTeacherSubMenu callBackTeacherSubMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A teacher's second id is the class they teach: the sub-menu lists its children.
        showHome(CreativeApp.getInstance().getUserId_2());
        // The cast holds because, with a classID given, the sub-menu contains children only.
        subMenu.setOnItemClickListener((parent, view, position, id) ->
                callBackTeacherSubMenu.onClickStudentItem(checkedItems(StudentListResponse.class), (StudentListResponse) subMenuItems.get(position)));
    }

    public void updateSubMenuListener(CallBackTeacherSubMenu callBackTeacherSubMenu) {
        this.callBackTeacherSubMenu = callBackTeacherSubMenu;
    }
}
