/*
 * Event the teacher home sends on a child tap, with every checked child and the tapped one.
 */
package obveren.com.director;

import java.util.List;

import obveren.com.Responses.StudentListResponse;

public interface CallBackTeacherSubMenu {

    void onClickStudentItem(List<StudentListResponse> studentList, StudentListResponse item);
}
