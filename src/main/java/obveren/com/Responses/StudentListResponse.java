package obveren.com.Responses;

public class StudentListResponse {

    private String studentID, studentName;

    public String getStudentID() {
        return studentID;
    }

    public String getStudentName() {
        return studentName;
    }

    // Set in under its class in the sub-menu.
    @Override
    public String toString() {
        return "    " + studentName;
    }
}
