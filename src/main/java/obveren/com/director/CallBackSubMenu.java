/*
 * Events the director home sends to its fragment: a class long-pressed, a tap carrying the checked
 * classes and children and the tapped child, the view-class button, and select-all.
 */
package obveren.com.director;

import java.util.List;

import obveren.com.Responses.ClassListResponse;
import obveren.com.Responses.StudentListResponse;

public interface CallBackSubMenu {

    void onClassLongPress(String classId);

    void onClickClassItem(List<ClassListResponse> classList, List<StudentListResponse> studentList, StudentListResponse item);

    void onClickViewClass();

    void onClickSelectAll();
}
