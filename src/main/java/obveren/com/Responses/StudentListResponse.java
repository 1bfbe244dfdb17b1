/*
 * Gson model of one child; toString indents the name four spaces so children sit under their class
 * in the sub-menu.
 */
package obveren.com.Responses;

public class StudentListResponse {

    private String studentID, studentName;

    public String getStudentID() {
        return studentID;
    }

    public String getStudentName() {
        return studentName;
    }

    @Override
    public String toString() {
        return "    " + studentName;
    }
}
