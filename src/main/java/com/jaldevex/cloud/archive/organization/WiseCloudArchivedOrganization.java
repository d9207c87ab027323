package com.jaldevex.cloud.archive.organization;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;

/**
 * A sub-organisation removed from the account (orgarchive), listed with the time it was archived.
 */
public class WiseCloudArchivedOrganization extends WiSeCloudSubOrganization {
}
