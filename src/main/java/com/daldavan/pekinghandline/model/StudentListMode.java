/*
 * Holds a response whose body is directly a list of StudentList entries, each an int studentId, a
 * student string and a long time.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

public class StudentListMode implements Serializable {

    public BaseResponseHead head;
    public List<StudentList> body;

    public class StudentList implements Serializable {
        public int studentId;
        public String student;
        public long time;
    }
}
