package com.tornevo.core.listener;

import com.tornevo.core.model.JobNotificationModel;

import java.util.List;

/**
 * Job notifications from JobNotificationViewModel; null when the request failed.
 */
public interface JobNotificationListener extends CommonListener {

    void setJobNotifications(List<JobNotificationModel> jobNotifications);
}
