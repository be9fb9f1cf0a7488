/*
 * Wraps a general-expense list response: Gson fills status and the list of GeneralExpenseListModel
 * items from the keys named in the annotations.
 */
package com.selrivex.model.fms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralExpenseModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("general_expense_list")
    @Expose
    private List<GeneralExpenseListModel> generalExpenseList = null;

    public List<GeneralExpenseListModel> getGeneralExpenseList() {
        return generalExpenseList;
    }

    public void setGeneralExpenseList(List<GeneralExpenseListModel> generalExpenseList) {
        this.generalExpenseList = generalExpenseList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
