/*
 * Adapter for a drawer list whose first row is a user header and whose other rows come from the
 * items SparseArray, taken by index, so row n maps to items.valueAt(n - 1). getCount,
 * getItemViewType and getItem all use that same one-row offset, and the view type decides whether
 * a row gets the user name or an Item. Each Item is either a section title or an entry with an
 * icon and an optional counter. The holders fill those rows, and UserHolder also shortens the name
 * and shows a round photo.
 */
package com.cynevel.elvimex.ui.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevel.elvimex.App;

import app.ui.base.BaseViewHolder;
import app.ui.base.adapter.TypedViewAdapter;
import app.util2.AppUtils;

import ru.centrinvest.mobilebanking.R;

public class MainDrawerAdapter extends TypedViewAdapter<BaseViewHolder> {
	public Context context;

	/**
	 * A SparseArray keeps its keys sorted, so valueAt walks entries in ascending key order, not
	 * insertion order; the keys set the row order.
	 */
	public SparseArray<Item> items;
	public int selectedItem;
	public int lastPosition;

	public int menuGroup;
	public int sectionCount;

	public int footerCount;

	public LayoutInflater inflater;
	public UserHolder userHolder;

	public UserClickListener clickListener;

	public String userName;
	public Bitmap photo;
	public int colorIndex;
	public boolean showPhoto;

	// Counters from the logon response that MainActivity shows on the cards, payments and
	// transfers items.
	public int cardsCount;
	public int paymentsCount;
	public int cardPaymentsCount;
	public int scheduledPaymentsCount;
	public int transfersCount;
	public int scheduledTransfersCount;

	private static final int VIEWTYPE_USER = 0;
	private static final int VIEWTYPE_SECTION = 1;
	private static final int VIEWTYPE_ITEM = 2;

	public MainDrawerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public MainDrawerAdapter(Context context, UserClickListener clickListener,
			String userName, Bitmap photo, boolean showPhoto) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.userName = userName;
		this.clickListener = clickListener;
		this.photo = photo;
		this.showPhoto = showPhoto;
	}

	@Override
	public int getCount() {
		// The extra 1 is the header row, so a null map still gives one row; four items give five
		// rows.
		return (items != null ? items.size() : 0) + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return VIEWTYPE_USER;

		// Row 3 reads valueAt(2); any type other than TYPE_SECTION is drawn as a normal item.
		Item item = items.valueAt(position - 1);

		if (item.type == Item.TYPE_SECTION)
			return VIEWTYPE_SECTION;

		return VIEWTYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		// The header row gets the stored user name; UserHolder.bind reads an empty one as "no name"
		// and hides the name view.
		if (getItemViewType(position) == VIEWTYPE_USER)
			return userName;

		return items.valueAt(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so an entry's id changes when rows are added or removed
		// before it.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three VIEWTYPE constants 0 to 2 returned by getItemViewType.
		return 3;
	}

	/**
	 * Parcelable drawer entry holding only ints: a title string resource, an icon resource (0 for
	 * none), an id, the type and a counter.
	 */
	public static class Item implements Parcelable {
		public int title;
		public int iconRes;
		public int itemId;
		public int type;
		public int count;

		public static final int TYPE_SECTION = 1;
		public static final int TYPE_ITEM = 2;

		/**
		 * Argument order here is (itemId, titleRes), the reverse of create and createWithCounter;
		 * sections get no icon and a zero count.
		 */
		public static Item createHeader(int itemId, int titleRes) {
			return new Item(titleRes, TYPE_SECTION, itemId, 0, 0);
		}

		public static Item create(int titleRes, int itemId, int iconRes) {
			return new Item(titleRes, TYPE_ITEM, itemId, iconRes, 0);
		}

		public static Item createWithCounter(int titleRes, int itemId,
				int iconRes, int count) {
			return new Item(titleRes, TYPE_ITEM, itemId, iconRes, count);
		}

		/**
		 * Binders pass title to setText as a string resource id.
		 */
		public Item(int titleRes, int type, int itemId, int iconRes, int count) {
			this.title = titleRes;
			this.type = type;
			this.itemId = itemId;
			this.iconRes = iconRes;
			this.count = count;
		}

		/**
		 * Reads the five ints in the same order writeToParcel writes them; changing one order
		 * without the other mixes up the fields.
		 */
		public Item(Parcel in) {
			title = in.readInt();
			type = in.readInt();
			itemId = in.readInt();
			iconRes = in.readInt();
			count = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(title);
			dest.writeInt(type);
			dest.writeInt(itemId);
			dest.writeInt(iconRes);
			dest.writeInt(count);
		}

		public static final Creator<Item> CREATOR = new Creator<Item>() {

			@Override
			public Item createFromParcel(Parcel source) {
				return new Item(source);
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
		};
	}

	public static class SectionHolder extends BaseViewHolder {

		public TextView textView;

		public SectionHolder(View itemView) {
			super(itemView);
			// The whole row view is cast, so the section layout's root must be a TextView.
			this.textView = (TextView) itemView;
		}

		@Override
		public void bind(Object item) {
			Item it = (Item) item;
			textView.setText(it.title);
		}
	}

	public static class DrawerItemHolder extends BaseViewHolder {

		public TextView titleView;
		public ImageView iconView;
		public TextView countView;

		public DrawerItemHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.drawer_item_text);

			countView = view.findViewById(R.id.drawer_item_count);
			iconView = view.findViewById(R.id.drawer_item_img);
		}

		@Override
		public void bind(Object data) {
			Item item = (Item) data;

			// An iconRes of 0 leaves whatever image the view already shows.
			if (item.iconRes != 0) {
				iconView.setImageResource(item.iconRes);
			}

			titleView.setText(item.title);

			// A count of 3 shows "3"; zero or a negative count hides the counter view.
			if (item.count > 0) {
				countView.setVisibility(View.VISIBLE);
				countView.setText(String.valueOf(item.count));
			} else {
				countView.setVisibility(View.GONE);
			}
		}
	}

	public static class UserHolder extends BaseViewHolder<Object> {

		public TextView nameView;
		public ImageView photoView;
		public Bitmap photo;

		/**
		 * The click listener is attached to the name view only, and a null listener makes taps do
		 * nothing.
		 */
		public UserHolder(View itemView, final UserClickListener listener,
				Bitmap photo, boolean showImage) {
			super(itemView);
			nameView = itemView.findViewById(R.id.user_name_text);
			photoView = itemView.findViewById(R.id.imagePhoto);
			this.photo = photo;

			nameView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onUserNameClick();
					}
				}
			});
		}

		@Override
		public void bind(Object data) {

			String username = (String) data;
			if (!TextUtils.isEmpty(username)) {
				nameView.setVisibility(View.VISIBLE);

				StringBuilder name = new StringBuilder();

				// Full names are shortened to the first word followed by initials
				String[] nameArray = username.split(" ");

				// "Alpha Beta Gamma" becomes "Alpha B. G."; one word, or four and more, is shown
				// as it is.
				if (nameArray.length == 3) {
					name.append(nameArray[0]);
					name.append(" ");

					if (!nameArray[1].isEmpty()) {
						name.append(nameArray[1].substring(0, 1));
						name.append(".");
					}

					if (!nameArray[2].isEmpty()) {
						name.append(nameArray[2].substring(0, 1));
						name.append(".");
					}
					nameView.setText(name.toString());
				} else if (nameArray.length == 2) {
					name.append(nameArray[0]);

					if (!nameArray[1].isEmpty()) {
						name.append(" ");
						name.append(nameArray[1].substring(0, 1));
						name.append(".");
					}
					nameView.setText(name.toString());
				} else {
					nameView.setText(username);
				}
			} else {
				nameView.setVisibility(View.GONE);
			}

			// The photo passed to the constructor is drawn as a circle; with none, the photo view
			// is hidden.
			if (photo != null) {
				photoView.setImageBitmap(AppUtils.toCircleBitmap(photo));
			} else {
				photoView.setVisibility(View.GONE);
			}

			// With no App.profile the photo view is hidden even when a photo was given.
			if (App.profile == null) {
				photoView.setVisibility(View.GONE);
			}
		}
	}

	public interface UserClickListener {
		void onUserNameClick();
	}
}
