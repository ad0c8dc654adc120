/*
 * Groups four API responses (alias info, accounts, FPS members and allowed aliases) so they can be
 * passed around as one value. The fields are public and mutable, and the constructor stores
 * whatever it gets without checks, nulls included.
 */
package app.fps.alias;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.fps.AllowedAliasesResponse;
import com.cynevel.elvimex.api.model.fps.FPSMembersResponse;
import com.cynevel.elvimex.api.model.fps.GetAliasInfoResponse;

public class FpsInfoHolder {
    public GetAliasInfoResponse aliasInfo;
    public AccountsResponse accounts;
    public FPSMembersResponse members;
    public AllowedAliasesResponse allowedAliases;

    public FpsInfoHolder(GetAliasInfoResponse aliasInfo,
                         AccountsResponse accounts,
                         FPSMembersResponse members,
                         AllowedAliasesResponse allowedAliases) {
        this.aliasInfo = aliasInfo;
        this.accounts = accounts;
        this.members = members;
        this.allowedAliases = allowedAliases;
    }
}
