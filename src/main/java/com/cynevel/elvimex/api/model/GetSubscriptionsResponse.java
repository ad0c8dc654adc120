package com.cynevel.elvimex.api.model;

import h.e.c.d0.SerializedName;

import java.util.ArrayList;
import java.util.List;

import p.d.a.ElementList;
import p.d.a.Path;
import p.d.a.Root;

@Root
public class GetSubscriptionsResponse extends PBResponse {

	@Path("Response")
	@ElementList(name = "List", required = false)
	@SerializedName("List")
	public List<Subscription> subscriptions;


	public static GetSubscriptionsResponse empty() {
		return new GetSubscriptionsResponse();
	}

	public List<Subscription> getSubscriptions() {
		return subscriptions == null ? new ArrayList<>() : subscriptions;
	}

}
