/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.schedule;

public class CloudScheduleManagement
{
}
