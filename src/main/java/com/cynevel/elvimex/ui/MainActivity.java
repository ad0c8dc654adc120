/*
 * Hosts the main banking screen: it builds the navigation drawer from the logon profile and server
 * settings, registers launcher shortcuts, and runs the optional enrollment of fingerprint or
 * mobile-PIN quick login after logon. onCreate reads intent extras to pick the first drawer screen
 * and, when the launching intent carries a login and password for one quick-login mode, holds them
 * in fingerprintCredentials or mobilePinCredentials and shows an agreement dialog. Dialog answers
 * arrive through onSecretWordResult and onFingerprintSecretWordChoice; the latter leads, directly
 * or via request 205, to startSecretWordAuth, which prepares an encrypting cipher and shows a
 * fingerprint or PIN dialog. The cipher callbacks then drop the held credentials through
 * clearFingerprintSession or clearMobilePinSession.
 */
package com.cynevel.elvimex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.BMSMessage;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.LogonResponse;
import com.cynevel.elvimex.api.model.NewsRow;
import com.cynevel.elvimex.ui.bms.BMSActivity;
import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;
import com.cynevel.elvimex.ui.fingerprint.FingerprintSecretWordActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.news.NewsActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;

import app.errors.reporting.ErrorReporter;
import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import app.fingerprint.auth.FingerprintCipher;
import app.fingerprint.auth.FingerprintCredentials;
import app.fingerprint.auth.FingerprintDialogFragment;
import app.holder.InstanceHolder;
import app.mobilepin.auth.MobilePinCipher;
import app.elvimex.core.mobilepin.MobilePinDialogFragment;
import app.mobilepin.auth.MobilePinLoginState;
import app.cache.PrefsStore;
import app.elvimex.logon.LogonOperationChecker;
import app.ui.base.BaseActivity2;
import app.bms.pager.BmsPagerFragment;
import app.elvimex.core.ui.news.list.adapter.NewsAdapter;
import app.payments.templates.PaymentTemplatesFragment.TemplateCountListener;
import app.elvimex.core.ui.secretword.dialogs.SecretWordDialogListener;
import app.transfer.form.TransferSelectFragment.OnTransferSelectListener;
import app.util2.AppUtils;
import tools.debug.build.mode.DebugMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.centrinvest.mobilebanking.R;

public class MainActivity extends BaseActivity2 implements TemplateCountListener, MainDrawerAdapter.UserClickListener, FingerprintCipher.SaveCallback, SecretWordDialogListener,
		BmsPagerFragment.OnMessageClickListener, NewsAdapter.OnNewsClickListener, MobilePinCipher.Callback, OnTransferSelectListener
{
	/**
	 * Login and password taken from the launching intent while fingerprint enrollment is pending;
	 * non-null only between onCreate and the next clearFingerprintSession.
	 */
	public FingerprintCredentials fingerprintCredentials;
	/**
	 * Mobile-PIN counterpart of fingerprintCredentials, filled in onCreate or in
	 * onSecretWordResult; cleared by clearMobilePinSession.
	 */
	public MobilePinLoginState mobilePinCredentials;
	/**
	 * Chooses the secret-word variant of the agreement dialog (passed as code 1 instead of 0);
	 * onSecretWordResult reuses it when offering mobile PIN afterwards.
	 */
	public boolean needSecretWord;

	// drawer items "about app" and "preferences"
	public static final Set<Integer> restrictedDrawerItems = new HashSet<>();
	/**
	 * Runs once at class load; the ids must match the keys initViews uses for those entries, so
	 * renumbering an entry means changing both places.
	 */
	static
	{
		restrictedDrawerItems.add(46);
		restrictedDrawerItems.add(45);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Skipped when restoring saved state so recreation does not navigate again; 5 is the
		// dashboard key in initViews and serves as the default screen.
		if (savedInstanceState == null)
		{
			currentScreen = getIntent().getIntExtra("drawer_item", 5);
			showDrawerItem(null, null);
		}

		LogonOperationChecker profile = App.profile;
		// The device id is persisted only when the profile exists and the id is non-empty, so an
		// empty id never overwrites a stored one.
		if (profile != null && !TextUtils.isEmpty(profile.logonResponse.getDeviceId()))
		{
			PrefsStore.getPreferences().edit()
					.putString("device_id", profile.logonResponse.getDeviceId())
					.apply();
		}

		// Selects which quick-login enrollment to offer: "fingerprint" or "mobile_pin"; any other
		// value or no extra skips both blocks.
		String state = getIntent().getStringExtra("mobile_pin_or_fingerprint");
		if (state != null && state.equals("fingerprint"))
		{
			String login = getIntent().getStringExtra("fingerprint_login");
			String password = getIntent().getStringExtra("fingerprint_password");
			needSecretWord = getIntent().getBooleanExtra("fingerprint_need_enter_secret_word", false);
			// Both login and password must be non-empty; otherwise nothing is held and no dialog
			// appears.
			if (login != null && login.length() > 0 && password != null && password.length() > 0)
			{
				try
				{
					// Records that fingerprint was offered; if this write throws, the credentials
					// below are never created and no dialog is shown.
					PrefsStore.writeFile("already_asked_fingerprint", new byte[]{(byte) 1});

					fingerprintCredentials = new FingerprintCredentials(true);
					fingerprintCredentials.token = login;
					fingerprintCredentials.password = password;

					// Without fingerprint hardware the credentials stay held but no dialog opens,
					// so nothing moves them further.
					if (AppUtils.hasFingerprintHardware(this))
						showAgreementDialog(
								needSecretWord ? 1 : 0,
								getString(needSecretWord ? R.string.fingerprint_associate_password_secret_word_question
										: R.string.fingerprint_associate_password_question),
								getString(R.string.fingerprint_settings));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		if (state != null && state.equals("mobile_pin"))
		{
			String login = getIntent().getStringExtra("mobile_pin_login");
			String password = getIntent().getStringExtra("mobile_pin_password");
			needSecretWord = getIntent().getBooleanExtra("mobile_pin_need_enter_secret_word", false);
			// Unlike the fingerprint branch this also requires a profile, because the display name
			// comes from the logon response.
			if (profile != null && login != null && login.length() > 0 && password != null && password.length() > 0)
			{
				try
				{
					String name = profile.logonResponse.getName();
					PrefsStore.setAlreadyAskedMobilePin(true);

					mobilePinCredentials = new MobilePinLoginState(true);
					mobilePinCredentials.login = login;
					mobilePinCredentials.password = password;
					mobilePinCredentials.name = name;

					// The save flag stays false until onMobilePinSaved sets it to true.
					PrefsStore.setSaveMobilePinCredentials(false);
					showAgreementDialog(
							needSecretWord ? 1 : 0,
							getString(needSecretWord ? R.string.mobile_pin_associate_password_secret_word_question
									: R.string.mobile_pin_associate_password_question),
							getString(R.string.mobile_pin_settings));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// Creates the shared holder lazily, only if no instance exists yet.
		if (InstanceHolder.instance == null)
		{
			InstanceHolder.instance = new InstanceHolder();
		}

		// Dynamic launcher shortcuts exist from API 25 (N_MR1) on; older devices skip this whole
		// block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
		{
			final boolean needRound = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;

			ShortcutManager sm = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
			List<ShortcutInfo> list = new ArrayList<>();

			// The FPS shortcut is offered only when the vendor settings enable the "FPS" transfer;
			// otherwise an earlier shortcut with id "fps" is removed.
			if (App.vendorCache.isTransferEnabled("FPS")) {
				Intent fpsIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, MainActivity.class);
				fpsIntent.putExtra("ShortcutAction", "fps");
				ShortcutInfo fpsInfo = new ShortcutInfo.Builder(this, "fps")
						.setShortLabel(App.instance.getString(R.string.fps_transfer_title))
						.setLongLabel(App.instance.getString(R.string.fps_transfer_title))
						.setIcon(Icon.createWithResource(this, needRound ? R.mipmap.ic_shortcut_fps : R.mipmap.ic_shortcut_fps_round))
						.setIntent(fpsIntent)
						.setRank(0)
						.build();
				list.add(fpsInfo);
			} else
				sm.removeDynamicShortcuts(Collections.singletonList("fps"));

			// The QR shortcut is added unconditionally at rank 1, so it sorts after the FPS
			// shortcut at rank 0 when both exist.
			Intent qrIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, MainActivity.class);
			qrIntent.putExtra("ShortcutAction", "qr");
			ShortcutInfo qrInfo = new ShortcutInfo.Builder(this, "qr")
					.setShortLabel(App.instance.getString(R.string.text_qr_scan))
					.setLongLabel(App.instance.getString(R.string.text_qr_scan))
					.setIcon(Icon.createWithResource(this, needRound ? R.mipmap.ic_shortcut_qr : R.mipmap.ic_shortcut_qr_round))
					.setIntent(qrIntent)
					.setRank(1)
					.build();
			list.add(qrInfo);
			// Replaces the app's whole set of dynamic shortcuts with this list, so one or two
			// shortcuts result.
			sm.setDynamicShortcuts(list);
		}

		if (!isFinishing())
		{
			if (getIntent().hasExtra("ShortcutAction"))
			{
				// The extra is removed after handling so a later onCreate reading the same intent
				// does not repeat the action.
				handleShortcutAction(getIntent().getStringExtra("ShortcutAction"));
				getIntent().removeExtra("ShortcutAction");
			}
		}
	}

	/**
	 * Builds the drawer header data from the logon profile; without a profile the name and avatar
	 * stay null and the user row is not clickable.
	 */
	@Override
	public MainDrawerAdapter createDrawerAdapter()
	{
		LogonOperationChecker profile = App.profile;
		Bitmap avatar = null;
		String userName = null;
		boolean isDrawerUserClickable = false;

		if (profile != null)
		{
			LogonResponse logonResponse = profile.logonResponse;
			userName = logonResponse.getName();
			if (logonResponse.getAvatarData() != null)
			{
				// The avatar arrives as Base64 text and is decoded with flags 0 (Base64.DEFAULT);
				// if the bytes are not a valid image, decodeByteArray returns null and no avatar
				// is shown.
				byte[] avatarData = Base64.decode(logonResponse.getAvatarData().getBytes(), 0);
				avatar = BitmapFactory.decodeByteArray(avatarData, 0, avatarData.length);
			}
			// The user row is clickable only when the profile permits the "SetAvatar" operation.
			isDrawerUserClickable = profile.hasOperation("SetAvatar");
		}

		return new MainDrawerAdapter(this, this, userName, avatar, isDrawerUserClickable);
	}

	/**
	 * Rebuilds every drawer entry from scratch. Each key doubles as the item id and the screen id
	 * stored in currentScreen; SparseArray keeps keys sorted, so key values, not put order, decide
	 * their order inside it.
	 */
	@Override
	public void initViews()
	{
		MainDrawerAdapter adapter = drawerAdapter;
		adapter.items = new SparseArray<>();

		LogonOperationChecker profile = App.profile;
		if (profile != null)
		{
			LogonResponse logonResponse = profile.logonResponse;
			if (logonResponse != null)
			{
				// Counters are copied first because the createWithCounter calls below read them.
				adapter.cardsCount = logonResponse.getCardsCount();
				adapter.paymentsCount = logonResponse.getPaymentsCount();
				adapter.cardPaymentsCount = logonResponse.getCardPaymentsCount();
				adapter.scheduledPaymentsCount = logonResponse.getScheduledPaymentCount();
				adapter.transfersCount = logonResponse.getTransfersCount();
				adapter.scheduledTransfersCount = logonResponse.getScheduledTransfersCount();
			}
		}

		ConfigHelper configHelper = PaymentRepository.getInstance().settings;
		// With no payment settings loaded the drawer is left with no entries at all.
		if (configHelper != null)
		{
			adapter.items.put(1, MainDrawerAdapter.Item.create(R.string.navigation_drawer_client, 1, R.drawable.ic_client));
			adapter.items.put(10, MainDrawerAdapter.Item.createHeader(10, R.string.navigation_drawer_acc_and_cards));
			adapter.items.put(5, MainDrawerAdapter.Item.create(R.string.navigation_drawer_dashboard, 5, R.drawable.ic_dashboard));
			adapter.items.put(18,
					MainDrawerAdapter.Item.createWithCounter(R.string.navigation_drawer_cards, 18, R.drawable.ic_cards, adapter.cardsCount));
			adapter.items.put(19,
					MainDrawerAdapter.Item.create(R.string.navigation_drawer_oper_hist, 19, R.drawable.ic_statements));
			// A section header appears when at least one of the entries under it is allowed.
			if (AppUtils.isServiceAllowed("Payment") || AppUtils.isServiceAllowed("History"))
			{
				adapter.items.put(20, MainDrawerAdapter.Item.createHeader(20, R.string.navigation_drawer_payments));
			}
			if (AppUtils.isServiceAllowed("Payment"))
			{
				adapter.items.put(21,
						MainDrawerAdapter.Item.create(R.string.navigation_drawer_make_payment, 21,
								R.drawable.ic_make_payment));
				// The counter is the sum of three logon counts, e.g. 2 card payments + 1 scheduled
				// + 3 payments shows 6.
				adapter.items.put(22,
						MainDrawerAdapter.Item.createWithCounter(R.string.navigation_drawer_my_payments, 22, R.drawable.ic_my_payments,
								adapter.cardPaymentsCount + adapter.scheduledPaymentsCount + adapter.paymentsCount));
			}
			if (AppUtils.isServiceAllowed("History"))
			{
				adapter.items.put(23,
						MainDrawerAdapter.Item.create(R.string.navigation_drawer_payments_history, 23,
								R.drawable.ic_payments_history));
			}
			if (AppUtils.isServiceAllowed("Transfer") || AppUtils.isServiceAllowed("History"))
			{
				adapter.items.put(30, MainDrawerAdapter.Item.createHeader(30, R.string.navigation_drawer_transfers));
			}
			if (AppUtils.isServiceAllowed("Transfer"))
			{
				// "Make transfer" needs Transfer permission plus at least one of five transfer
				// types enabled, while "my transfers" needs only the permission.
				if (configHelper.isTransferEnabled("ToAccount") || configHelper.isTransferEnabled("Own")
						|| configHelper.isTransferEnabled("ToCard") || configHelper.isTransferEnabled("ToPhone")
						|| configHelper.isTransferEnabled("ToEmail"))
				{
					adapter.items.put(31,
							MainDrawerAdapter.Item.create(R.string.navigation_drawer_make_transfer, 31,
									R.drawable.ic_make_transfer));
				}
				adapter.items.put(32,
						MainDrawerAdapter.Item.createWithCounter(R.string.navigation_drawer_my_transfers, 32,
								R.drawable.ic_my_transfers, adapter.transfersCount + adapter.scheduledTransfersCount));
			}
			if (AppUtils.isServiceAllowed("History"))
			{
				adapter.items.put(33,
						MainDrawerAdapter.Item.create(R.string.navigation_drawer_transfers_history, 33,
								R.drawable.ic_transfers_history));
			}
			adapter.items.put(40, MainDrawerAdapter.Item.createHeader(40, R.string.navigation_drawer_others));
			// The messages entry needs all five BMS services allowed; missing any one hides it.
			if (AppUtils.isServiceAllowed("BMSGetMessages") && AppUtils.isServiceAllowed("BMSGetMessageFields")
					&& AppUtils.isServiceAllowed("BMSGetForms") && AppUtils.isServiceAllowed("BMSGetFormFields")
					&& AppUtils.isServiceAllowed("BMSReadMessages"))
			{
				adapter.items.put(41, MainDrawerAdapter.Item.create(R.string.navigation_drawer_bms, 41, R.drawable.ic_bms));
			}
			// Shown only when an ATM config exists, allows type 1, and the GetServicePoint service
			// is allowed.
			if (configHelper.getAtmConfig() != null && configHelper.getAtmConfig().allowType(1)
					&& AppUtils.isServiceAllowed("GetServicePoint"))
			{
				adapter.items.put(42,
						MainDrawerAdapter.Item.create(R.string.navigation_drawer_geo, 42, R.drawable.ic_atm_location));
			}
			// Because && binds tighter than ||, news shows when the RSS config exists and is
			// enabled, or whenever a news config exists.
			if (configHelper.getRssConfig() != null && configHelper.getRssConfig().rssEnabled() || configHelper.getNewsConfig() != null)
			{
				adapter.items.put(43, MainDrawerAdapter.Item.create(R.string.navigation_drawer_news, 43, R.drawable.ic_news));
			}
			if (AppUtils.isServiceAllowed("GetCurrencyRates"))
			{
				adapter.items.put(44,
						MainDrawerAdapter.Item.create(R.string.navigation_drawer_currency_rates, 44,
								R.drawable.ic_currency_rates));
			}
			// Preferences, about and logout are added whenever settings exist, regardless of
			// service permissions.
			adapter.items.put(45,
					MainDrawerAdapter.Item.create(R.string.navigation_drawer_preferences, 45, R.drawable.ic_settings));
			adapter.items.put(46,
					MainDrawerAdapter.Item.create(R.string.navigation_drawer_about_app, 46, R.drawable.ic_about_app));
			adapter.items.put(47, MainDrawerAdapter.Item.create(R.string.navigation_drawer_logout, 47, R.drawable.ic_logout));
		}
	}

	@Override
	public Set<Integer> getDrawerScreenIds()
	{
		return restrictedDrawerItems;
	}

	@Override
	public void onTemplateCountChanged(int templateCount)
	{
		MainDrawerAdapter adapter = drawerAdapter;
		// Item 22 is added only when Payment is allowed; without it there is no count to show.
		if (adapter.items.get(22) == null) return;
		// Overwrites the sum computed in initViews with the template count, then redraws the list.
		adapter.items.get(22).count = templateCount;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUserNameClick()
	{
		// Only selects the client screen (key 1), sets pendingNavigation and closes the drawer;
		// this method does not show the screen itself.
		currentScreen = 1;
		pendingNavigation = true;
		drawerLayout.closeDrawer(leftDrawerList, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes come from this class: 106 from onTransferSelected, 205 from
		// onFingerprintSecretWordChoice, 212 from openBmsMessage.
		switch (requestCode)
		{
			case 106:
				if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("to_dashboard"))
				{
					// Returns to the screen named by the original launching intent, the dashboard
					// (5) by default.
					currentScreen = getIntent().getIntExtra("drawer_item", 5);
					showDrawerItem(null, null);
				}
				break;
			case 205:
				if (resultCode == Activity.RESULT_OK && data != null)
				{
					String secretWord = data.getStringExtra("fingerprint_secret_word");
					startSecretWordAuth(secretWord);
				}
				break;
			case 212:
				if (resultCode == Activity.RESULT_OK && data != null)
				{
					BmsPagerFragment pagerFragment = new BmsPagerFragment();
					// The static page index is set before the fragment is shown so the new pager
					// opens on page 1.
					BmsPagerFragment.currentPage = 1;
					showFragment(pagerFragment, false);
				}
				break;
		}
	}

	/**
	 * In the fingerprint case this discards stored fingerprint data and the save preference, then
	 * offers mobile PIN once with the same login and password; otherwise it deletes stored PIN
	 * data for this login and drops the PIN credentials. The code argument is not read.
	 */
	@Override
	public void onSecretWordResult(int code)
	{
		if (fingerprintCredentials != null)
		{
			// Login and password are copied out before clearFingerprintSession wipes and nulls the
			// credentials object they live in.
			String login = fingerprintCredentials.token;
			String password = fingerprintCredentials.password;
			PrefsStore.clearFingerprintData();
			PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
					.putBoolean("save_fingerprint_credentials", false)
					.apply();
			clearFingerprintSession();

			// The mobile-PIN offer is made only if PIN was not offered before;
			// setAlreadyAskedMobilePin below ensures this happens at most once.
			if (App.profile != null && !PrefsStore.isAlreadyAskedMobilePin())
			{
				try
				{
					// App.profile is null-checked above, as in onCreate.
					String name = App.profile.logonResponse.getName();
					PrefsStore.setAlreadyAskedMobilePin(true);
					mobilePinCredentials = new MobilePinLoginState(true);
					mobilePinCredentials.login = login;
					mobilePinCredentials.password = password;
					mobilePinCredentials.name = name;
					PrefsStore.setSaveMobilePinCredentials(false);
					showAgreementDialog(
							needSecretWord ? 1 : 0,
							getString(needSecretWord ? R.string.mobile_pin_associate_password_secret_word_question
									: R.string.mobile_pin_associate_password_question),
							getString(R.string.mobile_pin_settings));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			String login = PrefsStore.getMobilePinLogin();
			// Stored PIN files are deleted only when they belong to this same login or no login is
			// stored, so a different user's saved PIN data is kept.
			if (mobilePinCredentials.login.equals(login) || login == null || login.trim().isEmpty())
			{
				PrefsStore.deleteFile("mobile_pin_credentials");
				PrefsStore.deleteFile("mobile_pin_login");
				PrefsStore.setSaveMobilePinCredentials(false);
			}
			clearMobilePinSession();
		}
	}

	@Override
	public void onFingerprintSecretWordChoice(int code)
	{
		// Code 1 opens the secret-word screen, whose result comes back through request 205 into
		// startSecretWordAuth with the entered word; any other code starts encryption at once
		// without a secret word.
		if (code == 1)
			startActivityForResult(new Intent(this, FingerprintSecretWordActivity.class), 205);
		else
			startSecretWordAuth(null);
	}

	@Override
	public void onDismissed()
	{
		// Reached when the fingerprint dialog is closed without a fingerprint; the held
		// credentials are dropped and nothing is stored.
		clearFingerprintSession();
	}

	@Override
	public void onSaved()
	{
		// Credentials are dropped first; the encrypted copy is already stored by the cipher at
		// this point.
		clearFingerprintSession();

		PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
				.putBoolean("save_fingerprint_credentials", true)
				.apply();
		// Turning PIN saving off and marking PIN as already asked keeps onSecretWordResult from
		// later offering mobile PIN on top of fingerprint.
		PrefsStore.setSaveMobilePinCredentials(false);
		try
		{
			PrefsStore.setAlreadyAskedMobilePin(true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		showErrorDialog(0, getString(R.string.fingerprint_saving_succeed), getString(R.string.fingerprint_settings), false);
	}

	@Override
	public void onError(FingerprintCipher.SaveCallback.SaveError saveError)
	{
		clearFingerprintSession();

		// Fingerprint failures are logged to the error reporter only in debug builds.
		if (DebugMode.isDebugMode())
		{
			ErrorReporter.initialize();
			ErrorReporter.getInstance().logger.log("Fingerprint error");
		}

		int errorCode = AppUtils.counter;
		// The error text includes AppUtils.counter only when it is non-zero; zero selects the
		// generic message.
		String message = errorCode != 0
				? getString(R.string.fingerprint_common_error_code, errorCode)
				: getString(R.string.fingerprint_common_error);
		String title = getString(R.string.fingerprint_common_error_title);
		showMessageDialog(message, title);
	}

	@Override
	public void onError(MobilePinCipher.Callback.ErrorCode errorCode)
	{
		// The error code is ignored; every mobile-PIN failure shows the same generic message.
		clearMobilePinSession();

		String message = getString(R.string.mobile_pin_common_error);
		String title = getString(R.string.mobile_pin_common_error_title);
		showMessageDialog(message, title);
	}

	@Override
	public void onMobilePinSaved()
	{
		clearMobilePinSession();

		// Only a successful save sets this flag true; onCreate and onSecretWordResult set it to
		// false beforehand.
		PrefsStore.setSaveMobilePinCredentials(true);
		showErrorDialog(0, getString(R.string.mobile_pin_saving_succeed), getString(R.string.mobile_pin_title), false);
	}

	/**
	 * Intentionally empty: closing or cancelling the secret-word dialog needs no action here.
	 */
	@Override
	public void onDialogDismissed()
	{
	}

	@Override
	public void onDialogCancelled()
	{
	}

	/**
	 * Runs the fingerprint flow and then the mobile-PIN flow for whichever credentials are held.
	 * Each checks login, then password, then that the cipher is Free, reporting the first failure
	 * once through the cipher's callback; on success it stores the credentials in the cipher and
	 * shows the matching dialog. A non-null secretWord is attached before encryption.
	 */
	public final void startSecretWordAuth(String secretWord)
	{
		if (fingerprintCredentials != null)
		{
			if (secretWord != null)
				fingerprintCredentials.secretWord = secretWord;

			FingerprintCipher fingerprintCipher = AppUtils.createFingerprintCipher(this, this, null);
			if (fingerprintCipher != null)
			{
				// encrypt the credentials, then ask for the fingerprint
				FingerprintCredentials credentials = fingerprintCredentials;
				String login = credentials.token;
				FingerprintManager.CryptoObject cryptoObject;
				if (login != null && !login.trim().isEmpty())
				{
					String password = credentials.password;
					if (password != null && !password.trim().isEmpty())
					{
						// A cipher busy with another operation is rejected with
						// CryptographerErrorState, and its state is left unchanged.
						if (fingerprintCipher.state == FingerprintCipher.OperationState.Free)
						{
							fingerprintCipher.state = FingerprintCipher.OperationState.Saving;
							// Mode 1 is Cipher.ENCRYPT_MODE; if no cipher can be built, a new key
							// is generated and creation is retried once before reporting
							// EncryptCypherInitializingError.
							if ((fingerprintCipher.encryptCipher = fingerprintCipher.createCipher(1)) == null)
							{
								fingerprintCipher.createKey();
								fingerprintCipher.encryptCipher = fingerprintCipher.createCipher(1);
							}
							if (fingerprintCipher.encryptCipher != null)
							{
								fingerprintCipher.pendingData = credentials;
								cryptoObject = new FingerprintManager.CryptoObject(fingerprintCipher.encryptCipher);
							}
							else
							{
								FingerprintCipher.SaveCallback callback = fingerprintCipher.saveCallback;
								if (callback != null)
									callback.onError(FingerprintCipher.SaveCallback.SaveError.EncryptCypherInitializingError);
								// The state goes back to Free so a later attempt is not rejected
								// as busy.
								fingerprintCipher.state = FingerprintCipher.OperationState.Free;
								cryptoObject = null;
							}
						}
						else
						{
							if (fingerprintCipher.saveCallback != null)
							{
								// The same numeric code goes to both reportError and logError;
								// codes 1000 to 1002 pair with the three validation failures in
								// this method.
								FingerprintCipher.reportError(new Exception("CryptographerErrorState"), 1002);
								AppUtils.logError(new Exception("CryptographerErrorState"), "CryptographerErrorState", 1002);
								fingerprintCipher.saveCallback.onError(FingerprintCipher.SaveCallback.SaveError.CryptographerErrorState);
							}
							cryptoObject = null;
						}
					}
					else
					{
						if (fingerprintCipher.saveCallback != null)
						{
							FingerprintCipher.reportError(new Exception("PasswordNullOrEmpty"), 1001);
							AppUtils.logError(new Exception("PasswordNullOrEmpty"), "PasswordNullOrEmpty", 1001);
							fingerprintCipher.saveCallback.onError(FingerprintCipher.SaveCallback.SaveError.PasswordNullOrEmpty);
						}
						cryptoObject = null;
					}
				}
				else
				{
					if (fingerprintCipher.saveCallback != null)
					{
						FingerprintCipher.reportError(new Exception("LoginNullOrEmpty"), 1000);
						AppUtils.logError(new Exception("LoginNullOrEmpty"), "LoginNullOrEmpty", 1000);
						fingerprintCipher.saveCallback.onError(FingerprintCipher.SaveCallback.SaveError.LoginNullOrEmpty);
					}
					cryptoObject = null;
				}

				// The dialog is shown only when a crypto object was prepared; every failure path
				// above leaves it null.
				if (cryptoObject != null)
				{
					FingerprintDialogFragment.DismissListener fingerprintDismissListener = new FingerprintDialogFragment.DismissListener()
					{
						@Override
						public void onDismiss()
						{
							// the fingerprint unlocked the cipher: encrypt and store the credentials
							fingerprintCipher.handleState();
						}
					};

					FingerprintDialogFragment.FingerprintHost fingerprintHostAdapter = new FingerprintDialogFragment.FingerprintHost()
					{
						@Override
						public void onCancelled()
						{
							// closed without a fingerprint: the cipher is free again and nothing is saved
							fingerprintCipher.state = FingerprintCipher.OperationState.Free;
							if (fingerprintCipher.saveCallback != null)
								fingerprintCipher.saveCallback.onDismissed();
						}
					};

					FingerprintDialogFragment fragment = new FingerprintDialogFragment();
					fragment.listener = fingerprintDismissListener;
					fragment.cryptoObject = cryptoObject;
					fragment.host = fingerprintHostAdapter;
					fragment.show(getSupportFragmentManager(), "myFingerPrintFragment");
				}
			}
		}
		// Checked separately from the fingerprint block, so when both credential objects are held,
		// both flows run in turn.
		if (mobilePinCredentials != null)
		{
			if (secretWord != null)
				mobilePinCredentials.secretWord = secretWord;

			MobilePinCipher mobilePinCipher = AppUtils.createMobilePinCipher(this, this, null);
			if (mobilePinCipher != null)
			{
				// encrypt the credentials, then ask for the mobile PIN
				MobilePinLoginState credentials = mobilePinCredentials;
				String login = credentials.login;
				MobilePinCipher.Callback callback;
				MobilePinCipher.Callback.ErrorCode errorCode;
				if (login != null && !login.trim().isEmpty())
				{
					String password = credentials.password;
					if (password != null && !password.trim().isEmpty())
					{
						if (mobilePinCipher.state == MobilePinCipher.State.Free)
						{
							mobilePinCipher.state = MobilePinCipher.State.Saving;
							// As in the fingerprint flow, a failed cipher creation triggers
							// resetKey and one retry.
							if ((mobilePinCipher.cipher = mobilePinCipher.createCipher(1)) == null)
							{
								mobilePinCipher.resetKey();
								mobilePinCipher.cipher = mobilePinCipher.createCipher(1);
							}
							if (mobilePinCipher.cipher != null)
							{
								mobilePinCipher.credentials = credentials;
								MobilePinDialogFragment fragment = new MobilePinDialogFragment();
								// The cipher itself receives both the PIN entry and the cancel
								// events, and later reports the outcome through onMobilePinSaved
								// or onError.
								fragment.pinListener = mobilePinCipher;
								fragment.cancelListener = mobilePinCipher;
								fragment.errorListener = null;
								mobilePinCipher.dialogFragment = fragment;
								fragment.show(mobilePinCipher.activity.getSupportFragmentManager(), "myMobilePINFragment");
								// Returning here keeps the success path from reaching the shared
								// error delivery at the end of the method.
								return;
							}
							callback = mobilePinCipher.params;
							if (callback != null)
								callback.onError(MobilePinCipher.Callback.ErrorCode.EncryptCypherInitializingError);
							mobilePinCipher.state = MobilePinCipher.State.Free;
							return;
						}
						callback = mobilePinCipher.params;
						// With no callback registered, a validation failure ends silently with no
						// dialog and no error message.
						if (callback == null)
							return;
						errorCode = MobilePinCipher.Callback.ErrorCode.CryptographerErrorState;
					}
					else
					{
						callback = mobilePinCipher.params;
						if (callback == null)
							return;
						errorCode = MobilePinCipher.Callback.ErrorCode.PasswordNullOrEmpty;
					}
				}
				else
				{
					callback = mobilePinCipher.params;
					if (callback == null)
						return;
					errorCode = MobilePinCipher.Callback.ErrorCode.LoginNullOrEmpty;
				}
				// Single delivery point for the three validation failures collected above.
				callback.onError(errorCode);
			}
		}
	}

	/**
	 * Calls clear() on the credentials before dropping the reference, so later callbacks find no
	 * pending fingerprint enrollment.
	 */
	public final void clearFingerprintSession()
	{
		if (fingerprintCredentials != null)
		{
			fingerprintCredentials.clear();
			fingerprintCredentials = null;
		}
	}

	/**
	 * Same as clearFingerprintSession, for the mobile-PIN credentials.
	 */
	public final void clearMobilePinSession()
	{
		if (mobilePinCredentials != null)
		{
			mobilePinCredentials.clear();
			mobilePinCredentials = null;
		}
	}

	/**
	 * Re-routes an already running activity: the drawer_item extra picks the screen, and a
	 * ShortcutAction extra starts its action.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent.hasExtra("drawer_item"))
		{
			int drawerIntentId = intent.getIntExtra("drawer_item", 5);
			// Screen 19 (operation history) can receive an account or card parcelable to filter
			// by; after it, returning skips shortcut handling for this intent.
			if (drawerIntentId == 19)
			{
				Bundle extras = intent.getExtras();
				if (extras != null)
				{
					Account account = extras.getParcelable("account");
					Card card = extras.getParcelable("card");
					currentScreen = drawerIntentId;
					showDrawerItem(account, card);
					return;
				}
			}
			currentScreen = drawerIntentId;
			showDrawerItem(null, null);
		}

		// Reached when there is no drawer_item or it is not the screen-19 case; unlike onCreate,
		// the extra is not removed here.
		if (intent.hasExtra("ShortcutAction"))
			handleShortcutAction(intent.getStringExtra("ShortcutAction"));
	}

	@Override
	public void openBmsMessage(BMSMessage message)
	{
		Intent intent = new Intent(this, BMSActivity.class);
		intent.putExtra("bms_message", message);
		// Uses request 212, so a RESULT_OK return makes onActivityResult show the message pager on
		// page 1.
		startActivityForResult(intent, 212);
	}

	@Override
	public void openNews(NewsRow row)
	{
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("news", row);
		startActivity(intent);
	}

	@Override
	public void onTransferSelected(HistoryItem.ItemType itemType)
	{
		// Starts an empty transfer of the chosen type; request 106 lets onActivityResult return to
		// the dashboard when the result carries "to_dashboard".
		CommonTransferTemplate template = new CommonTransferTemplate();
		Transfer transfer = new Transfer(Transfer.Mode.MAKE_TRANSFER, itemType, template);
		Intent intent = new Intent(this, TransferActivity.class);
		intent.putExtra(Transfer.class.getName(), transfer);
		startActivityForResult(intent, 106);
	}

	public final void handleShortcutAction(String action)
	{
		// Unknown actions fall through and are ignored; "fps" opens a new FPS transfer the same
		// way the transfer picker does.
		switch (action)
		{
			case "qr":
				requestCameraScan(true);
				break;
			case "fps":
				onTransferSelected(HistoryItem.ItemType.TransferFps);
				break;
		}
	}
}
