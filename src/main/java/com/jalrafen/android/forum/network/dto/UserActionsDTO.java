/*
 * Body for Feed.loadUserActions, serialized as a postIds list of Parent entries.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.models.Parent;

import java.util.ArrayList;

public class UserActionsDTO {

    @SuppressWarnings("unused")
    public ArrayList<Parent> postIds;
}
