/*
 * Wraps the subscription list from the Response element's List, parsed from XML or JSON. The
 * getter gives an empty list when none arrived, and empty() supplies a response with no
 * subscriptions.
 */
package com.cynevel.elvimex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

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
