package com.selrivex.model.get_tour_calender_model;

/**
 * Element type of the branchDC_list key of a tour calendar vehicle. No code reads a row, so it has
 * no members.
 */
public class BranchDCList {
}
