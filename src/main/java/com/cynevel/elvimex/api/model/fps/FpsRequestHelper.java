/*
 * Builds the PBRequest objects for alias operations: creating, checking and deleting aliases,
 * listing allowed aliases, and fetching alias info and service members. Each factory starts a
 * PBRequest with one of the request type constants and adds named fields through chained add
 * calls. Aliases sent for create, delete and most checks go through prepareAliasForRequest first.
 */
package com.cynevel.elvimex.api.model.fps;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBRequest;

public class FpsRequestHelper {

    public static final String GET_ALLOWED_ALIASES = "GetAllowedAliasesRq";
    public static final String GET_ALIAS_INFO = "GetAliasInfoRq";
    public static final String CHECK_ALIAS = "CheckAliasRq";
    public static final String GET_SERVICE_MEMBERS_LIST = "GetServiceMembersListRq";
    public static final String CREATE_ALIAS = "CreateAliasRq";
    public static final String UPDATE_ALIAS = "UpdateAliasRq";
    public static final String DELETE_ALIAS = "DeleteAliasRq";

    /**
     * Mode is 2 when SMS confirmation is wanted and 3 when it is skipped; only the confirmed path
     * adds Channel, read from App.vendorCache.getFpsConfig() at call time.
     */
    public static PBRequest createCreateFPSAliasRequest(String alias, String account, boolean skipSmsConfirm) {
        PBRequest request = new PBRequest(CREATE_ALIAS)
                .add("Alias", prepareAliasForRequest(alias))
                .add("ServiceId", 3)
                .add("AliasType", 1)
                .add("Account", account)
                .add("Mode", !skipSmsConfirm ? 2 : 3);

        if (!skipSmsConfirm) {
            request.add("Channel", App.vendorCache.getFpsConfig().getSmsChannelId());
        }

        return request;
    }

    /**
     * Sends the alias unpadded with CheckAbonent 1, unlike the aliases variant below, which pads
     * the alias and sends CheckAbonent 0; both use Mode 2 and attach the session key.
     */
    public static PBRequest createCheckAliasRequestForAbonentsInTWO(String alias, String sessionKey) {
        return new PBRequest(CHECK_ALIAS)
                .add("Alias", alias)
                .add("Mode", 2)
                .add("CheckAbonent", 1)
                .setSessionKey(sessionKey);
    }

    public static PBRequest createCheckAliasRequestForAliasesInTWO(String alias, String sessionKey) {
        return new PBRequest(CHECK_ALIAS)
                .add("Alias", prepareAliasForRequest(alias))
                .add("Mode", 2)
                .add("CheckAbonent", 0)
                .setSessionKey(sessionKey);
    }

    /**
     * Mode 1 variant with a padded alias and no session key.
     */
    public static PBRequest createCheckAliasRequestForNSPK(String alias) {
        return new PBRequest(CHECK_ALIAS)
                .add("Alias", prepareAliasForRequest(alias))
                .add("Mode", 1);
    }

    public static PBRequest createDeleteAliasRequest(String alias) {
        return new PBRequest(DELETE_ALIAS)
                .add("Alias", prepareAliasForRequest(alias))
                .add("ServiceId", 3);
    }

    /**
     * The overloads differ only in the filter fields they add: none, Account, or PAN together with
     * MBR.
     */
    public static PBRequest createGetAliasInfoRequest() {
        return new PBRequest(GET_ALIAS_INFO);
    }

    public static PBRequest createGetAliasInfoRequest(String account) {
        return new PBRequest(GET_ALIAS_INFO).add("Account", account);
    }

    public static PBRequest createGetAliasInfoRequest(String pan, int mbr) {
        return new PBRequest(GET_ALIAS_INFO).add("PAN", pan).add("MBR", mbr);
    }

    public static PBRequest createGetAllowedAliasesRequest() {
        return new PBRequest(GET_ALLOWED_ALIASES)
                .add("ServiceId", 3)
                .add("AliasType", 1);
    }

    public static PBRequest createGetServiceMembersRequest() {
        return new PBRequest(GET_SERVICE_MEMBERS_LIST);
    }

    // Left-pads the alias with zeros to 13 characters
    public static String prepareAliasForRequest(String alias) {
        while (alias.length() < 13) {
            alias = "0" + alias;
        }

        return alias;
    }
}
