package com.belnenex.esmc.models;

/*
 * Stand-in for the cloud management SDK's ability answer (the maker's ESMC library, not served by a
 * registry): the zone this device belongs to and whether the cloud service is enabled for it.
 */
public class AbilityResponse {
    public String esmc_zone_id = "";
    public String esmc_zone_remark = "";
    public boolean system_enabled;
}
