/*
 * Orders departments by ascending level, subtracting levels so lower levels sort first.
 */
package com.telrolia.jsyIM.permission;

import com.telrolia.jsyIM.onlinecontacts.Department;

import java.util.Comparator;

public class DepartmentCompartor implements Comparator<Department> {
    @Override
    public int compare(Department department, Department t1) {
        return (department.getLevel() - t1.getLevel());
    }
}
