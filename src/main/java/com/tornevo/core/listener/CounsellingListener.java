package com.tornevo.core.listener;

import com.tornevo.core.model.CounsellingDataModel;

import java.util.List;

/**
 * Counselling list and purchase steps reported by CounsellingViewModel.
 */
public interface CounsellingListener extends CommonListener {

    void setData(List<CounsellingDataModel> list);

    void noData();

    void initiatePayment();

    void paymentCompleted();

    void insertLead(String message);
}
