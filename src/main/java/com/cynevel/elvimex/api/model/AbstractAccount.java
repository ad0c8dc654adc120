/*
 * Common account contract: a numeric type code compared against these constants.
 */
package com.cynevel.elvimex.api.model;

public interface AbstractAccount {

    int TYPE_CHECKING = 1;
    int TYPE_CREDIT  = 31;
    int TYPE_SAVING = 11;
    int TYPE_DEPOSIT = 191;
    int TYPE_BONUS = 91;

    int getType();
}
