/*
 * Reports the outcome of an organisation fetch: a failure, or data taken from the cloud or the
 * database.
 */
package com.evrabex.platform.userManagement.users.interfaces;

public interface OrganisationFetchCallback {

    void onOrganisationFetchFailed();

    void onFetchOrganisationFromCloud();

    void onFetchOrganisationFromDatabase();
}
