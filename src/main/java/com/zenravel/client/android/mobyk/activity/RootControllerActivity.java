/*
 * Hosts the whole client UI in one portrait activity: a root RelativeLayout shows a splash image,
 * then gets a footer (tab bar), an optional header and a swappable body module stacked on it.
 * Start-up is a chain: onStart calls servicesIsReady, which runs initApplicationStructure; each
 * asynchronous step (footer, auth service, location permission, header) calls it again until
 * footer and header exist, and then the first body is chosen. Navigation keeps one HistoryStack
 * per tab, keyed by actualContextHistory. loadModule and goToFooterSection snapshot the outgoing
 * body before asking the module factory for the next one, and backToOldModule pops it back.
 * Lifecycle, login and custom events go to the footer, header and body modules, while push paths
 * and deep links become macro scripts through proxies registered by name in the shared
 * CustomContextApiFacade.
 */
package com.zenravel.client.android.mobyk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.zenravel.client.android.mobyk.enums.PropertiesEnum;
import com.zenravel.client.android.mobyk.enums.ScreenFormat;
import com.zenravel.client.android.mobyk.exception.BadProtocolException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.facade.accessor.RootContentAccessorFacade;
import com.zenravel.client.android.mobyk.factory.FactoryListener;
import com.zenravel.client.android.mobyk.factory.impl.MurFactory;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.request.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.history.History;
import com.zenravel.client.android.mobyk.object.history.HistorySection;
import com.zenravel.client.android.mobyk.object.history.HistoryStack;
import com.zenravel.client.android.mobyk.object.history.HistoryType;
import com.zenravel.client.android.mobyk.object.history.IHistory;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.proxy.ErrorCode;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.plugin.IEventDispatcher;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.services.action.ActionUtils;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.services.auth.exception.MurException;
import com.zenravel.client.android.mobyk.services.collect.CollectProxy;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.services.mobyts.MobytProxy;
import com.zenravel.client.android.mobyk.services.referentiels.ReferentielsProxy;
import com.zenravel.client.android.mobyk.services.skin.SkinManagerProxy;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.BuildConfigUtil;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.StringUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.FooterController;
import com.zenravel.client.android.mobyk.view.module.HeaderController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.client.android.mobyk.view.module.header.IBodyController;
import com.zenravel.client.android.mobyk.view.module.header.IFooterController;
import com.zenravel.client.android.mobyk.view.module.header.IHeaderController;
import com.zenravel.mobyk.R;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.IManualContainer;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.endpoint.EndpointProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root Moby Activity Controller
 * It has 3 major roles :
 * - Display main application content, who manage body, footer, and header.
 * - Load body content of active body
 * - Load application content (referentiels, etc)
 *
 * WARNING : this activity is tightly coupled with ModuleFactory service.
 */
public class RootControllerActivity extends MobyKActivity {

	/**
	 * Request codes given to ActivityCompat.requestPermissions and matched again in
	 * onRequestPermissionsResult; the location code resumes the start-up chain, and the others are
	 * compared with the code stored in permissionListener.
	 */
	private static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 4;
	private static final int PERMISSION_REQUEST_BLUETOOTH = 5;
	private static final int PERMISSION_REQUEST_CALL_PHONE = 3;
	private static final int PERMISSION_REQUEST_CAMERA = 2;
	/**
	 * Request code of the Play services error dialog; onActivityResult retries manageDynamicLink
	 * only when this code comes back with RESULT_OK.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Intent extras that mark a push launch. Either one sends the intent to goIntentNotification,
	 * but only PUSH_PATH leads to navigation; PUSH_ACTION only logs a warning.
	 */
	private static final String PUSH_ACTION = "actionEvent";
	private static final String PUSH_PATH = "path";

	/**
	 * Transition for the next body. loadModule and backToOldModule assign it before a body is
	 * inserted, and initBodyActivity reads its type, direction and duration when it animates the
	 * swap and fades the footer.
	 */
	protected AnimationVo actualBodyAnimation;
	ProgressDialog mDialog;
	/**
	 * Built in manageDynamicLink with enableAutoManage bound to this activity, so its connection
	 * follows the activity lifecycle.
	 */
	protected GoogleApiClient mGoogleApiClient;

	/**
	 * Added as the first child of the container in onCreate, so later views stack above it; faded
	 * out when the first body is chosen; its bitmap is recycled in onDestroy.
	 */
	private ImageView splashscreen;
	/**
	 * Ensures initProxies runs once per structure build. clearAllContent resets it together with
	 * removing the proxies, so a rebuilt structure registers them again.
	 */
	private boolean proxyInit = false;


	/**
	 * Moby Application footer
	 */
	protected FooterController footerView = null;

	/**
	 * Moby Application header
	 */
	protected HeaderController headerView = null;

	/**
	 * Per-tab navigation stacks. actualContextHistory is the key of the current tab, and 0 means
	 * no tab chosen yet: goToFooterSection then snapshots nothing, and changeHistory ignores ids
	 * of 0 or below.
	 */
	protected HistoryStack historical = new HistoryStack();
	protected int actualContextHistory = 0;

	/**
	 * Id of the body module the factory is asked for in callNextBodyModule; set by loadModule and
	 * by backToOldModule from the restored History.
	 */
	protected String actualBodyModule = null;
	/**
	 * bodyView is the body being shown. mOldBodyView holds the outgoing body while the next one
	 * loads and animates in, and getActualBodyModule falls back to it whenever bodyView is null.
	 */
	private BodyController bodyView = null;
	private BodyController mOldBodyView = null;

	@Deprecated
	protected int actualFamId = 0;

	/**
	 * Store URL catch by DeepLinking
	 */
	protected Uri deeplinkingUrl = null;

	/**
	 * Receives the app's internal notification broadcast. Its registration follows
	 * pushReceiverOnlyInForeground: onResume/onPause when true, onCreate/onDestroy when false.
	 */
	protected BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The alert appears only when the in-app display property is on; otherwise the
			// broadcast is dropped. displayAlert itself ignores an empty message.
			if (isNotifyInsideApp()) {
				String notifId = intent.getStringExtra("NOTIF_EXTRA_ID");
				String title = intent.getStringExtra("NOTIF_EXTRA_TITLE");
				String message = intent.getStringExtra("NOTIF_EXTRA_MESSAGE");
				String path = intent.getStringExtra("NOTIF_EXTRA_PATH");
				displayAlert(context, notifId, title, message, path);

			}
		}
	};

	@Override
	public int getActualContextHistory() {
		return this.actualContextHistory;
	}

	/**
	 * Allows the location permission request in initApplicationStructure to be issued only once
	 * per activity instance, so later passes of the chain fall through to footer loading.
	 */
	private boolean hackAlreadyRequestLocalisation = false;

	/**
	 * Single pending listener for camera, Bluetooth and phone requests; each request method
	 * replaces it and stores its own waiting code on it.
	 */
	RequestPermissionListener permissionListener = null;

	/**
	 * Records whether the footer was faded out, so initBodyActivity animates alpha only when
	 * moving between a body with a footer and one without.
	 */
	private boolean footerIsHide = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Global screen-format flag, set from app properties before any view is built so layout
		// code reading it sees the right value.
		ScreenFormat.OLD_FORMAT = PropertiesUtil.isOldScreenFormat(this);

		// Force portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The container receives every later view: the splash now, then header, footer and bodies
        // in initFooterAndHeaderActivity and initBodyActivity.
        setContentView(R.layout.root_activity);
		container = findViewById(R.id.root_container);

		splashscreen = new ImageView(this);
		splashscreen.setAdjustViewBounds(false);
		splashscreen.setBackgroundColor(Color.BLACK);
		splashscreen.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The splash drawable is looked up by resource name at run time rather than through a
		// generated R field.
		Bitmap splash =
			BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("moby_viewer_splashscreen", "drawable", getPackageName()));
		splashscreen.setImageBitmap(splash);
		RelativeLayout.LayoutParams params =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// Full-size, black-backed, centre-cropped, so the splash covers the screen until the
		// structure is ready.
		container.addView(splashscreen, params);

		// checkPlayServices returns false when Play services is missing and may show a resolution
		// dialog; a successful resolution retries the deep link lookup through onActivityResult.
		if (checkPlayServices()) {
			// Check for Deep Link
			manageDynamicLink();
		}

		// Register to receive push notification messages for the whole activity lifetime.
		if(!pushReceiverOnlyInForeground()) {
			// RECEIVER_NOT_EXPORTED keeps the receiver from accepting broadcasts sent by other
			// apps.
			ContextCompat.registerReceiver(this, pushReceiver, new IntentFilter("INTENT_FILTER_NOTIF"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// If no initialization for this Activity

		if (!applicationStructureIsReady()) {
			// The loader stays up until the start-up chain reaches its last branch or a body
			// reports ready.
			showLoader();
			
			// BuildConfig values fill only fields still unset (0 or null), so values already set
			// are kept. APP_ID is parsed from its string form with Integer.valueOf, which throws
			// NumberFormatException for non-numeric text.
			if (currentApplicationId == 0 && BuildConfigUtil.getBuildConfigValue(this, "APP_ID") != null) {
				currentApplicationId = Integer.valueOf(BuildConfigUtil.getBuildConfigValue(this, "APP_ID").toString());
			}
			if (currentSnapshotUid == null && BuildConfigUtil.getBuildConfigValue(this, "SNAPSHOT_UID") != null) {
				currentSnapshotUid = BuildConfigUtil.getBuildConfigValue(this, "SNAPSHOT_UID").toString();
			}
			if (currentTokenAuth == null && BuildConfigUtil.getBuildConfigValue(this, "TOKEN") != null) {
				currentTokenAuth = BuildConfigUtil.getBuildConfigValue(this, "TOKEN").toString();
			}
			if (googleApiKey == null) {
				googleApiKey = PropertiesUtil.getProperties(this, PropertiesEnum.GOOGLE_API);
			}
		}
		// Runs on every start: it continues the start-up chain while footer or header is missing,
		// otherwise it only hides the loader.
		servicesIsReady();
	}

	/**
	 * notificationId is not read here. A Cancel button is added only when a path exists; OK
	 * URL-decodes a non-null path and runs it as an endpoint before closing.
	 */
	protected void displayAlert(Context context, String notificationId, String title, String msg, final String path) {
		if (msg != null && !msg.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (title != null && title.length() > 0) {
				builder.setTitle(title);
			}
			builder.setMessage(msg);
			if (path != null && !path.isEmpty()) {
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
			}
			// executeEndpoint logs and does nothing if the structure is not ready at the time OK
			// is pressed.
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(path != null){
						executeEndpoint(Uri.parse(StringUtils.decodeIfUrlEncoded(path)));
					}
					dialog.cancel();
				}
			});

			AlertDialog tmp = builder.create();
			tmp.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {

		// Modules receive ON_PAUSE before the receiver is unregistered and before the platform
		// pause.
		publishOnPauseEvent();

		// Paired with the registration in onResume under the same condition. Unregistering a
		// receiver that is not registered throws IllegalArgumentException, so both sides must read
		// the same value.
		if(pushReceiverOnlyInForeground()) {
			unregisterReceiver(pushReceiver);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if(pushReceiverOnlyInForeground()) {
			ContextCompat.registerReceiver(this, pushReceiver, new IntentFilter("INTENT_FILTER_NOTIF"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
		}

		// Only once footer and header exist. On the first start the chain publishes ON_RESUME
		// itself, so modules are not notified twice.
		if (applicationStructureIsReady())
		{
			MurAuthentificationAdapter.MurCallback resumeCallback = new MurAuthentificationAdapter.MurCallback() {
				@Override
				public void commandSuccess(Boolean isSessionOpen) {
					publishOnResumeEvent();
				}

				@Override
				public void commandFailed(MurException exception) {
					publishOnResumeEvent();
				}
			};

			// The session is refreshed first. Both outcomes publish ON_RESUME, so modules are
			// notified even when the refresh fails.
			authManager.refreshSession(false, resumeCallback);
		}
	}

	/**
	 * Footer, body and header each receive their own ON_PAUSE event in that order; any of them may
	 * be null.
	 */
	protected void publishOnPauseEvent() {
		// new application structure events
		if (getFooterModule() != null) {
			ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_PAUSE, getFooterModule());
			getFooterModule().publish(this, event, null);
		}

		if (getBodyModule() != null) {
			ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_PAUSE, getBodyModule());
			getBodyModule().publish(this, event, null);
		}

		if (getHeaderModule() != null) {
			ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_PAUSE, getHeaderModule());
			getHeaderModule().publish(this, event, null);
		}
	}

	/**
	 * Reached only through the refresh callback in onResume, which is set up only when footer and
	 * header exist. After the resume events it checks whether a new push token must be announced.
	 */
	protected void publishOnResumeEvent(){
		// new application structure events
		ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_RESUME, getFooterModule());
		getFooterModule().publish(this, event, null);

		if (getBodyModule()  != null) {
			ModuleEvent bodyEvent = new ModuleEvent(EventTypeEnum.ON_RESUME, getBodyModule());
			getBodyModule().publish(this, bodyEvent, null);
		}
		if (getHeaderModule() != null) {
			ModuleEvent headerEvent = new ModuleEvent(EventTypeEnum.ON_RESUME, getHeaderModule());
			getHeaderModule().publish(this, headerEvent, null);
		}

		verifyPushTokenUpdated();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Notification PUSH
		if (intent.hasExtra(PUSH_ACTION) || intent.hasExtra(PUSH_PATH)) {
			// setIntent stores the push intent so that, if the structure is still loading, the
			// final step of initApplicationStructure finds the extras through getIntent.
			setIntent(intent);
			if (applicationStructureIsReady()) {
				goIntentNotification(intent);
			}
		}
		else if (intent.getData() != null) {
			// Deep link

			deeplinkingUrl = intent.getData();

			// Endpoint
			if (executeEndpoint(deeplinkingUrl)) {
				// executeEndpoint returns true only when the structure is ready and the uri
				// non-null; otherwise the uri stays in deeplinkingUrl and initApplicationStructure
				// runs it once the footer and header exist.
				deeplinkingUrl = null;
			}
		}
	}

	/**
	 * Sends ON_PUSH_TOKEN_UPDATED with the token under "push-token" to the footer module. The
	 * updated flag is cleared even when no token is stored, so each update is announced at most
	 * once.
	 */
	private void verifyPushTokenUpdated()
	{
		if(getFooterModule() != null && PreferenceUtils.getPushTokenIsUpdated(this)){
			ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_PUSH_TOKEN_UPDATED, getFooterModule());

			String token = PreferenceUtils.getPushToken(this);
			if(token != null){
				HashMap<String, Object> eventProps = new HashMap<>();
				eventProps.put("push-token", token);

				getFooterModule().publish(this, event, eventProps);
			}

			PreferenceUtils.clearPushTokenUpdated(this);
		}
	}

	/**
	 * Shared entry point for onStart and the inherited service readiness: it builds the structure
	 * if needed, otherwise it only hides the loader.
	 */
	@Override
	protected void servicesIsReady() {
		if (!applicationStructureIsReady()) {
			initApplicationStructure();
		}
		else {
			stopLoader();
		}
	}

	@Override
	public void onDestroy() {

		// In foreground-only mode the receiver was already unregistered in onPause, so only the
		// lifetime mode unregisters here.
		if(!pushReceiverOnlyInForeground()) {
			unregisterReceiver(pushReceiver);
		}

		// Drops all views and the named proxies from the shared facade, then empties every tab
		// history.
		clearAllContent();
		historical.clearAllItemsInAllHistories();

		// Extract bitmap to recycle it
		Drawable tmpBack = splashscreen.getDrawable();
		// Recycled after clearAllContent removed the splash from the container, so no attached
		// view still draws the bitmap.
		if (tmpBack instanceof BitmapDrawable) {
			Bitmap tmpBitmap = ((BitmapDrawable) tmpBack).getBitmap();
			if (tmpBitmap != null) {
				tmpBitmap.recycle();
			}
		}

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Orientation changes reach the body only when the current body allows them;
		// bodyModuleIsReady unlocks orientation on the same condition.
		if (bodyView != null && bodyView.allowOrientationChange()) {
			//switch orientation to landscape dispatch only if equal to true
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				resizeToLandscape();
			}
			//switch orientation to portrait
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				resizeToPortrait();
			}
		}
	}

	/**
	 * Resets to the state before start-up: footer, header and body are nulled, so
	 * applicationStructureIsReady is false and the next servicesIsReady rebuilds everything.
	 */
	protected void clearAllContent() {
		if (container != null) {
			container.removeAllViews();
		}
		if (footerView != null) {
			footerView.clearModule();
			footerView.getBaseView().removeAllViews();
		}
		// The footer's module is cleared as well as its views; the header only has its views
		// removed.
		footerView = null;
		if (headerView != null) {
			headerView.getBaseView().removeAllViews();
		}
		headerView = null;
		if (bodyView != null) {
			bodyView.clearModule();
			bodyView.getBaseView().removeAllViews();
		}




		// Clear Proxy
		CustomContextApiFacade.getInstance().removeProxy("SkinManagerProxy");
		// Names must match those used in initProxies and initApplicationStructure. Removing the
		// referentiels proxy makes the next build register it again and reload referentiels.
		CustomContextApiFacade.getInstance().removeProxy("CollectProxy");
		CustomContextApiFacade.getInstance().removeProxy("ActionProxy");
		CustomContextApiFacade.getInstance().removeProxy("com.zenravel.proxy.referentiels");
		CustomContextApiFacade.getInstance().removeProxy("com.zenravel.mobyt.MobytProxy");
		CustomContextApiFacade.getInstance().removeProxy("com.zenravel.plugin.deeplinking.EndpointProxy");

		proxyInit = false;
		bodyView = null;

		stopLoader();

		mDialog = null;
	}

	//********************************************************************************
	//* MOBYT SERVICE MANAGEMENT                                                                                                      *
	//********************************************************************************

	public void receiveMobyts(IEntitiesResult mobytListVo) {
		// The parameter is not read; the entities shown are whatever the actual body module
		// (current or outgoing body) currently holds.
		this.initMobytDataContent(getActualBodyModule().getEntities());
	}

	/**
	 * An entity load error shows an empty list: the body's entities become null, and the body is
	 * still marked ready through initMobytDataContent.
	 */
	public void receiveMobytListVoError(ErrorCode vo) {
		this.initMobytDataContent(null);
		stopLoader();
	}

	//********************************************************************************
	//* START APPLICATION STRUCTURE                                                                                           *
	//********************************************************************************

	/**
	 * Initialize application structure
	 * 1 - Init application Proxies
	 * 2 - Init application referentiels
	 * 3 - Init footer and header module
	 */
	private void initApplicationStructure() {

		// Application structure event loader
		if (!proxyInit) {
			// Set before initProxies runs, so a pass of the chain re-entered from a callback does
			// not repeat it.
			proxyInit = true;
			// Init proxy
			initProxies();
		}

		// Presence of the referentiels proxy marks that referentiels were requested.
		// loadReferentiels is not awaited: the chain carries on in the same pass.
		ReferentielsProxy refProxy = (ReferentielsProxy) CustomContextApiFacade.getInstance().retrieveProxy(
			"com.zenravel.proxy.referentiels");
		// Init referentiels
		if (refProxy == null) {

			refProxy = new ReferentielsProxy(this, "com.zenravel.proxy.referentiels");
			CustomContextApiFacade.getInstance().registerProxy(refProxy);

			loadReferentiels();
		}

		// Always init geoloc from application if it's desired
		if(!hackAlreadyRequestLocalisation && PropertiesUtil.useGeoLocalisation(this)
			&& !ApplicationUtils.shouldShowRequestPermissionsRationale(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
		{
			// When this branch is taken the chain pauses here. It resumes from
			// onRequestPermissionsResult, or directly from initGPSPermission if a rationale is
			// pending.
			hackAlreadyRequestLocalisation = true;
			initGPSPermission();
		}
		// Check footer content
		else if (footerView == null) {
			// Init application background
			showLoader();
			// The background colour is applied before the footer arrives, so the area under the
			// fading splash is not blank.
			initApplicationBackground();
			// The footer loads asynchronously; on success it is stored and the chain runs again. A
			// BadProtocolException shows an alert and stops the chain; any other error is rethrown
			// as an Error, which ends the app.
			getModuleFactory().getFooterModule(this, new IModuleFactory.ModuleListener() {
				@Override
				public void receiveModule(MobyController module) {
					footerView = (FooterController) module;
					initApplicationStructure();
				}

				@Override
				public void receiveError(Exception e) {
					if(!(e instanceof BadProtocolException)) {
						throw new Error(e);
					} else {
						showAlert(null, e.getMessage(), "ok", null);
					}
				}
			});
		}
		else if (authManager == null) {
			// The auth service is set up after the footer and before the header, because
			// initFooterAndHeaderActivity and initBodyActivity read authManager.getProfile.
			initMurService();
		}
		// Check header content
		else if (headerView == null && footerView.getFooterModule().getHeaderId() != null) {
			showLoader();
			getModuleFactory().getHeaderModule(this, footerView.getFooterModule().getHeaderId(), new IModuleFactory.ModuleListener() {
				@Override
				public void receiveModule(MobyController module) {
					headerView = (HeaderController) module;
					initApplicationStructure();
				}

				@Override
				public void receiveError(Exception e) {
					throw new Error(e);
				}
			});
		}
		// Check body content
		else if (bodyView == null) {
			// Last step of start-up: fade the splash over 350 ms, attach footer and header, send
			// ON_RESUME, then choose the first body.
			AnimationUtils.animateDisappear(splashscreen, 350);
			initFooterAndHeaderActivity();

			// Publish notifications
			ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_RESUME, this.getFooterModule());
            getFooterModule().publish(this, event, null);
			verifyPushTokenUpdated();

			// Get data from the launch intent
			Intent intent = getIntent();

			// Priority for the first body: a debug action (DEBUG build and overridden
			// getDebugAction), then push extras, then launch intent data, then a deferred deep
			// link, else the footer's default tab.
			if ((Boolean) BuildConfigUtil.getBuildConfigValue(this, "DEBUG") && getDebugAction() != null)
			{
				ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
				actionProxy.executeAction(this, getDebugAction());
			}
			else if (intent.hasExtra(PUSH_ACTION) || intent.hasExtra(PUSH_PATH)) {
				// Notification PUSH
				goIntentNotification(intent);
			}
			else if (intent.getData() != null) {
				// Deep link
				executeEndpoint(intent.getData());
			}
			else if (deeplinkingUrl != null) {
				// Deep link
				executeEndpoint(deeplinkingUrl);
				deeplinkingUrl = null;
			}
			else {
                // Default start: the footer selects its default index, which is expected to
                // trigger loading of the first body.
                if (footerView != null) {
                    footerView.selectDefaultIndex();
                }
			}
		}
		else {
			// Footer, header and body all exist, so there is nothing left to build.
			stopLoader();
		}
	}

	/**
	 * The auth adapter arrives asynchronously and is enabled with this activity. The chain resumes
	 * after the session refresh whether it succeeds or fails, so a failed refresh does not block
	 * start-up.
	 */
	private void initMurService() {
		MurFactory.getAuthService(this, new FactoryListener() {
			@Override
			public void objectIsConstruct(Object object) {
				authManager = (MurAuthentificationAdapter) object;
				authManager.enable(RootControllerActivity.this);
				MurAuthentificationAdapter.MurCallback onRefreshSession = new MurAuthentificationAdapter.MurCallback() {
					@Override
					public void commandSuccess(Boolean object) {
						initApplicationStructure();
					}

					@Override
					public void commandFailed(MurException exception) {
						initApplicationStructure();
					}
				};

				authManager.refreshSession(false, onRefreshSession);


			}
		});

	}

    /**
     * Each proxy is created only when its name is missing from the shared facade, so earlier
     * registrations are kept. The ActionProxy is also added as an activity listener so it receives
     * activity callbacks.
     */
    protected void initProxies() {
        if (CustomContextApiFacade.getInstance().retrieveProxy("CollectProxy") == null) {
            CustomContextApiFacade.getInstance().registerProxy(new CollectProxy("CollectProxy"));
        }

        if (CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.mobyt.MobytProxy") == null) {
            CustomContextApiFacade.getInstance().registerProxy(new MobytProxy("com.zenravel.mobyt.MobytProxy"));
        }

        if (CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy") == null) {
            ActionProxy proxy = new ActionProxy(this, "ActionProxy");
            addActivityListener(proxy);
            CustomContextApiFacade.getInstance().registerProxy(proxy);
        }

        if (CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.deeplinking.EndpointProxy") == null) {
            CustomContextApiFacade.getInstance().registerProxy(new EndpointProxy("com.zenravel.plugin.deeplinking.EndpointProxy", this));
        }

        if (CustomContextApiFacade.getInstance().retrieveProxy("SkinManagerProxy") == null) {
            SkinManagerProxy proxy = new SkinManagerProxy("SkinManagerProxy");
            CustomContextApiFacade.getInstance().registerProxy(proxy);
        }
    }

	/**
	 * When a rationale is pending, no request is made and the chain continues without location;
	 * otherwise the system dialog is shown, and onRequestPermissionsResult continues the chain.
	 */
	private void initGPSPermission() {
		if(PropertiesUtil.useGeoLocalisation(this)) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				// Rationale pending: continue loading without requesting the permission
				initApplicationStructure();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
			}
		}
	}

	/**
	 * The camera request also asks for external storage write access; both are checked together
	 * when the listener gets its result.
	 */
	@Override
	public void requestCameraPermission(RequestPermissionListener listener) {
		permissionListener = listener;
		permissionListener.setWaitingRequestCode(PERMISSION_REQUEST_CAMERA);
		// The waiting code is stored on the listener before requesting, so
		// onRequestPermissionsResult can tell which request answered.
		requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA);
	}

	@Override
	public void requestBluetoothPermission(RequestPermissionListener listener) {
		permissionListener = listener;
		permissionListener.setWaitingRequestCode(PERMISSION_REQUEST_BLUETOOTH);
		requestPermission(new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_REQUEST_BLUETOOTH);
	}

	@Override
	public void requestCallPhonePermission(RequestPermissionListener listener) {
		permissionListener = listener;
		permissionListener.setWaitingRequestCode(PERMISSION_REQUEST_CALL_PHONE);
		requestPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL_PHONE);
	}

	/**
	 * When a rationale applies, no system dialog appears: the listener immediately gets the
	 * current grant state from ApplicationUtils.hasPermissions.
	 */
	private void requestPermission(String[] permissions, int requestCode) {
		if(!ApplicationUtils.shouldShowRequestPermissionsRationale(this, permissions)) {
			ActivityCompat.requestPermissions(this,permissions, requestCode);
		} else {
			if(permissionListener != null) {
				permissionListener.receiveResult(ApplicationUtils.hasPermissions(this, permissions));
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
											String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Location updates are started and the chain resumed whatever the user chose; the location
		// service is left to cope with a denied permission.
		if(PERMISSION_REQUEST_ACCESS_FINE_LOCATION == requestCode) {
			geoPosition.startUpdateLocalisation(RootControllerActivity.this);
			initApplicationStructure();
		}

		// The listener's result comes from rechecking the permissions through
		// ApplicationUtils.hasPermissions, not from grantResults.
		if(permissionListener != null && permissionListener.getWaitingRequestCode() == requestCode) {
			permissionListener.receiveResult(ApplicationUtils.hasPermissions(this, permissions));
		}
	}

	/**
	 * Execute Endpoint from deeplinking feature
	 *
	 * @param uri deeplinking
	 */
	public boolean executeEndpoint(Uri uri) {
		// True means the uri was handled. That includes an endpoint with no macro script, where
		// the footer's default tab is selected instead. False means the structure was not ready or
		// the uri was null.
		boolean result = false;

		if (!applicationStructureIsReady()) {
			Log.w("RootControllerActivity", "[executeEndpoint] application not loaded");
		}
		else if(uri != null) {

			Log.d("RootControllerActivity", "[executeEndpoint] path : " + uri);
			EndpointProxy proxy = (EndpointProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.deeplinking.EndpointProxy");
			List<MacroScriptVo> actions = proxy.getMacroScript(this, uri);
			// The EndpointProxy maps the uri to macro scripts; the ActionProxy runs them against
			// this activity with no extra context.
			if (actions != null && !actions.isEmpty()) {
				ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
				actionProxy.executeScript(this, actions, null, null);
			}
			else {
				Log.w("RootControllerActivity", "[executeEndpoint] Failed to execute Endpoint, action is null");
				if (footerView != null) {
					footerView.selectDefaultIndex();
				}
			}
			result = true;
		}
		else {
			// warning
			Log.w("RootControllerActivity", "[executeEndpoint] Failed to execute Endpoint, uri is null");
		}

		return result;
	}

	/**
	 * When a push notification is received
	 *
	 * @param i
	 */
	protected void goIntentNotification(Intent i) {

		// PUSH_ACTION is checked first, so an intent carrying both extras only logs the
		// deprecation and never follows PUSH_PATH.
		if (i.hasExtra(PUSH_ACTION)) {
			Log.w("RootControllerActivity", "[goIntentNotification] PushAction are deprecated, please use PushPath");
		}
		else if (i.hasExtra(PUSH_PATH)) {
			final String path = i.getStringExtra(PUSH_PATH);
			try {
				executeEndpoint(Uri.parse(path));
			}
			catch (Exception e) {
				Log.e("RootControllerActivity", "[goIntentNotification] failed to get IntentPath from Notification", e);
			}

		}
	}

	/**
	 * Load referentiels
	 */
	private void loadReferentiels() {
        // The listener removes itself on the first result, so the callback fires once per load and
        // the received list is not used here.
        final ReferentielsProxy proxy =
        (ReferentielsProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.proxy.referentiels");
        proxy.setListener(new ReferentielsProxy.ReferentielListener() {

            @Override
        	public void receiveReferentiel(ReferentielListVo tmp) {
        		proxy.setListener(null);
        	}
		});
        proxy.initializeLastReferentiel(this);
	}

	/**
	 * Init application background
	 */
	private void initApplicationBackground() {
		// A non-empty property must be a format Color.parseColor accepts, otherwise it throws
		// IllegalArgumentException; missing or empty values use a fixed fallback colour.
		String color = PropertiesUtil.getProperties(this, PropertiesEnum.BACKGROUND_COLOR);
		if (color != null && color.length() > 0) {
			container.setBackgroundColor(Color.parseColor(color));
		}
		else {
			container.setBackgroundColor(Color.parseColor("#ECECEC"));
		}
	}

	//********************************************************************************
	//* INITIALIZE FOOTER AND HEADER CONTENT                                                                                  *
	//********************************************************************************

	/**
	 * Initialize header and footer activity content
	 */
	protected void initFooterAndHeaderActivity() {

		// Change header content
		if (headerView != null && headerView.getBaseView().getParent() == null) {

			// A view is attached only when it has no parent, so repeated calls do not add it
			// twice. The header spans the screen width at its own optimal height, pinned to the
			// top.
			RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), headerView.getOptimalHeaderHeight());

			params.topMargin = 0;

			container.addView(headerView.getBaseView(), params);
			headerView.draw();

			// Safe to call here because the start-up chain creates authManager before the header
			// is requested.
			headerView.initUserContent(authManager.getProfile());

			AnimationUtils.animateTranslateUp(headerView.getBaseView(), 350, null);
		}

		// Change footer content
		if (footerView != null && footerView.getBaseView().getParent() == null) {

			// The footer height comes from the module's declared height converted by SizeUtils;
			// ALIGN_PARENT_BOTTOM pins it to the bottom of the container.
			RelativeLayout.LayoutParams footerParams =
				new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this),
					SizeUtils.getOptimalHeight(this, footerView.getModule().getHeight()));

			footerParams.bottomMargin = 0;
			footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			container.addView(footerView.getBaseView(), footerParams);
			footerView.draw();

			AnimationUtils.animateTranslateDown(footerView.getBaseView(), 350, null);
		}

		// Update view context content of footer
		ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_FOOTER_IS_READY, this.getFooterModule());
		// ON_FOOTER_IS_READY goes through the activity's publish, not the footer's, so it reaches
		// the activity-level handlers.
		publish(this, event, null);
	}

	public RelativeLayout getMainContainer() {
		return container;
	}

	/**
	 * Initialize body activity content
	 * @param isBodyReady
	 */
	@SuppressWarnings("deprecation")
	protected void initBodyActivity(boolean isBodyReady) {
		// Change body content
		if (bodyView != null && bodyView.getBaseView().getParent() == null) {


			// isBodyReady true means the body was restored from history already drawn, so draw,
			// initUserContent and the auto search are skipped. The ActionProxy is told first so it
			// can act before layout.
			ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
			if (actionProxy != null) {
				actionProxy.beforeBodyIsReady(bodyView);
			}

			// Offsets keep the body clear of header and footer. Example: header height 150 and
			// footer 120 with a DEFAULT body that has a footer gives margins top 150, bottom 120;
			// a TRANSPARENT_BG body without a footer gives 0 and 0.
			int headerOffset = 0;
			if (headerView != null) {
				headerView.updateWithBody(bodyView.getModule(), historical.size(actualContextHistory) > 0);

				if (bodyView.getHeaderType() == BodyController.HeaderType.DEFAULT) {
					headerOffset = headerView.getBaseView().getLayoutParams().height;
					headerView.setClickable(true);
				}
				else if(bodyView.getHeaderType() == BodyController.HeaderType.TRANSPARENT_BG) {
					headerView.setClickable(true);
				}
				else {
					headerView.setClickable(false);
				}
			}
			// footerView is read without a null check; the start-up chain guarantees a footer
			// before any body is loaded.
			int footerOffset = 0;
			if (bodyView.hasFooter()) {
				footerOffset = footerView.getBaseView().getLayoutParams().height;
				footerView.setClickable(true);
			}
			else {
				footerView.setClickable(false);
			}


			RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

			if (bodyView.getHeaderType() == BodyController.HeaderType.DEFAULT) {
				bodyParams.topMargin = headerOffset;
			}

			bodyParams.bottomMargin = footerOffset;
			container.addView(bodyView.getBaseView(), bodyParams);


			// A transparent-header body lies under the header, so the header background is hidden
			// and the header brought to front; other bodies show the header background again.
			if(headerView != null && bodyView.getHeaderType() == BodyController.HeaderType.TRANSPARENT_BG) {

				if(headerView.getBaseView().getBackground() != null){
					headerView.getBaseView().getBackground().setVisible(false, false);
				}

				headerView.getBaseView().bringToFront();
			} else if(headerView != null) {
				if(headerView.getBaseView().getBackground() != null){
					headerView.getBaseView().getBackground().setVisible(true, false);
				}
			}

			// Keeps the loader above the newly added body view.
			if(load != null) {
				load.bringToFront();
			}
			if(!isBodyReady) {
				bodyView.draw();
				bodyView.initUserContent(authManager.getProfile());
			}


			// Runs before the transition starts, so the body can prepare while it animates in.
			bodyModuleWillBeReady();

			final boolean isCallBodyLoaded = isBodyReady;

			// After the transition a freshly built auto-search body starts loading entities; every
			// other body is marked ready at once.
			Animation.AnimationListener animationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					if (!isCallBodyLoaded && bodyView != null && bodyView.getBodyModule().isAutoSearch()) {
						loadMobyts(false);
					}
					else {
						bodyModuleIsReady();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

			};

			// Fades the footer with the body's transition duration, but only when the footer state
			// actually changes, as tracked by footerIsHide.
			if (!bodyView.hasFooter() && !footerIsHide) {
				footerIsHide = true;
				footerView.getBaseView().animate().alpha(0.0f).setDuration(actualBodyAnimation.getDuration()).start();
			}
			else if (bodyView.hasFooter() && footerIsHide) {
				footerIsHide = false;
				footerView.getBaseView().animate().alpha(1.0f).setDuration(actualBodyAnimation.getDuration()).start();
			}

			// Transition choice: slide goes left-to-right, bottom-to-top or top-to-bottom for
			// those directions and right-to-left otherwise; fade appears over the duration; any
			// other type appears instantly with duration 0.
			RelativeLayout oldSnapshotBody = mOldBodyView != null ? mOldBodyView.getBaseView() : null;
			if (actualBodyAnimation.getType() == AnimationVo.AnimationType.ANIMATION_SLIDE) {
				if (actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT) {
					AnimationUtils.switchLeftToRight(bodyView.getBaseView(), oldSnapshotBody, actualBodyAnimation.getDuration(),
						animationListener);
				}
				else if (actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_BOTTOM) {
					AnimationUtils.switchBottomToTop(bodyView.getBaseView(), oldSnapshotBody, actualBodyAnimation.getDuration(),
						animationListener);
				}
				else if(actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_TOP) {
					AnimationUtils.switchTopToBottom(bodyView.getBaseView(), oldSnapshotBody, actualBodyAnimation.getDuration(),
							animationListener);
				}
				else {
					AnimationUtils.switchRightToLeft(bodyView.getBaseView(), oldSnapshotBody, actualBodyAnimation.getDuration(),
						animationListener);
				}
			}
			else if (actualBodyAnimation.getType() == AnimationVo.AnimationType.ANIMATION_FADE) {
				AnimationUtils.switchAppear(bodyView.getBaseView(), oldSnapshotBody, actualBodyAnimation.getDuration(),
					animationListener);
			}
			else {
				AnimationUtils.switchAppear(bodyView.getBaseView(), oldSnapshotBody, 0, animationListener);
			}



			// An old body that is still referenced by a tab's history is kept intact for going
			// back later; only its view is detached. Otherwise its module is cleared as well.
			if (mOldBodyView != null) {

				// Outgoing bodies still referenced by any tab history keep their module for a
				// later return; otherwise the module is cleared. Either way its view is detached
				// and the reference dropped.
				if (!historical.contains(mOldBodyView)) {
					mOldBodyView.clearModule();
				}

				container.removeView(mOldBodyView.getBaseView());
				mOldBodyView = null;
			}
		}
	}

	/**
	 * With no entity on the body, or when loadEntities returns false, the body is marked ready
	 * immediately. Otherwise readiness waits for the entity result path, such as
	 * initMobytDataContent.
	 */
	public void loadMobyts(boolean isAuto) {
		if (bodyView.getModule().getEntity() == null || !bodyView.loadEntities(isAuto)) {
			stopLoader();
			bodyModuleIsReady();
		}
	}

	@Override
	public void loadNextMobyts() {
		// Next page only when entities exist and pagination has not ended; the loader is shown and
		// hidden later by the entity result path.
		if (bodyView != null && bodyView.getEntities() != null && !bodyView.getEntities().isPaginationEnd()) {
			showLoader();

			bodyView.loadNextEntities();
		}
	}

	public void initMobytDataContent(IEntitiesResult entities) {

		if (bodyView != null) {
			if (entities != null) {
				bodyView.setEntities(entities);
				bodyView.updateViewWithEntities(bodyView.getEntities());
				// The header gets the first entity only when the result has at least one; an empty
				// result leaves the header unchanged.
				if (entities != null && getHeaderModule() != null) {
					if (entities != null && entities.getCurrentSize() > 0) {
						getHeaderModule().updateMobytContentOfView(getBodyModule().getModule(), entities.getCurrentEntities().get(0));
					}
				}
			}
			else {
				bodyView.setEntities(null);
				bodyView.updateViewWithEntities(null);
			}
		}
		stopLoader();
		bodyModuleIsReady();
	}

	//********************************************************************************
	//* UTILS METHODS                                                                                                       *
	//********************************************************************************

	private boolean mAlreadyLogged = false;

	@Override
	protected void receiveUserLogin() {
		// The first login after a logout clears every other tab's history, so those tabs start
		// from their root; the current tab is kept.
		if (!mAlreadyLogged) {
			mAlreadyLogged = true;
			historical.clearAllItemInOtherHistories(actualContextHistory);
		}

		refreshUserProfileContentDisplay();

		// Init module

		if (getFooterModule() != null) {
			ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_LOAD_PROFILE, this.getFooterModule());
			getFooterModule().publish(this, event, null);
		}
	}

	/**
	 * Logout also clears other tabs and resets the flag, so the next login clears them again.
	 */
	@Override
	protected void receiveUserLogout() {
		mAlreadyLogged = false;
		historical.clearAllItemInOtherHistories(actualContextHistory);
		refreshUserProfileContentDisplay();
	}

	/**
	 * A profile update refreshes header and body and sends ON_LOAD_PROFILE to the footer module.
	 */
	@Override
	protected void receiveUserUpdate() {
		refreshUserProfileContentDisplay();

		// Init module
		ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_LOAD_PROFILE, this.getFooterModule());
		getFooterModule().publish(this, event, null);
	}

	@Override
	protected void refreshUserProfileContentDisplay() {

		// The profile stays null when no user is logged in, and body and header receive that null.
		MurUserVo profile = null;

		if (authManager.isLogged()) {
			profile = authManager.getProfile();
		}

		if (bodyView != null) {
			bodyView.initUserContent(profile);
		}
		if (headerView != null) {
			headerView.initUserContent(profile);
		}
	}

	/**
	 * Same as refreshUserProfileContentDisplay but only for the body, as used by
	 * bodyModuleIsReady.
	 */
	protected void refreshUserProfileBodyContentDisplay() {

		MurUserVo profile = null;
		if (authManager.isLogged()) {
			profile = authManager.getProfile();
		}

		if (bodyView != null) {
			bodyView.initUserContent(profile);
		}
	}

	/**
	 * Called from initBodyActivity before the transition starts, when bodyView is set.
	 */
	@Override
	protected void bodyModuleWillBeReady() {
		bodyView.bodyWillBeReady();
	}

	@Override
	public void bodyModuleIsReady() {

		// Update context content
		if (footerView != null) {
			// Footer and header refresh their context even when no body exists; the body steps
			// below run only with a body.
			footerView.updateContextContentOfView();
		}

		if (headerView != null) {
			headerView.updateContextContentOfView();
		}

		if (bodyView != null) {
			bodyView.updateContextContentOfView();



			refreshUserProfileBodyContentDisplay();

			// Orientation is unlocked only for bodies that allow it and locked back to portrait
			// for all others.
			if (bodyView != null && bodyView.allowOrientationChange()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// The ActionProxy gets the ready body and its entities before the body's own
			// bodyIsReady hook; the loader is hidden last.
			ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
			if (actionProxy != null) {
				actionProxy.bodyIsReady(bodyView, bodyView.getEntities());
			}

			bodyView.bodyIsReady();

			stopLoader();
		}
	}

	/**
	 * The body is not part of the check: footer and header are enough for endpoints, deep links
	 * and resume events to run.
	 */
	private boolean applicationStructureIsReady() {
		return footerView != null && headerView != null;
	}

	/**
	 * Deprecated accessors forward to the actual body module, which falls back to the outgoing
	 * body while a new one loads.
	 */
	@Override
	@Deprecated
	public IEntitiesResult getMobyts() {
		return getActualBodyModule().getEntities();
	}

	@Override
	@Deprecated
	public void setMobyts(IEntitiesResult mobyts) {
		getActualBodyModule().setEntities(mobyts);
	}

	/**
	 * An outgoing body that is still attached from an earlier, unfinished swap is removed and its
	 * module cleared first; the current body then becomes the outgoing one and bodyView is null.
	 */
	private void clearActualBodyModuleToOldBodyModule() {

		if (bodyView != null) {
			if (mOldBodyView != null && mOldBodyView.getBaseView().getParent() != null) {
				container.removeView(mOldBodyView.getBaseView());
				mOldBodyView.clearModule();
				mOldBodyView = null;
			}

			mOldBodyView = bodyView;
			bodyView = null;
		}
	}

	/**
	 * The loader shows while the factory builds the body. The result must find bodyView null,
	 * otherwise an Error is thrown; load errors are logged and rethrown as Error.
	 */
	private void callNextBodyModule(final OnModuleLoadedListener callback) {
		showLoader();

		clearActualBodyModuleToOldBodyModule();

		getModuleFactory().getBodyModule(this, this.actualBodyModule, new IModuleFactory.ModuleListener() {
			@Override
			public void receiveModule(MobyController module) {
				if (bodyView != null) {
					throw new Error("Load module unknow error, body isn't empty");
				}
				else {
					bodyView = (BodyController) module;
					initBodyActivity(false);
					if(callback != null) {
						callback.moduleIsLoaded(module);
					}
				}
			}

			@Override
			public void receiveError(Exception e) {
				Log.e("RootControllerActivity", e.getMessage(), e);
				throw new Error(e);
			}
		});
	}

	private void insertOldBodyModule(History tmpHistory) {

		// False when the History kept no body controller: the body is rebuilt from its BodyVo and
		// drawn. True when the controller is reused, so it is not drawn again.
		boolean isCallBodyLoaded = false;

		clearActualBodyModuleToOldBodyModule();

		this.bodyView = tmpHistory.getBody();
		if (this.bodyView == null) {
			this.bodyView = getModuleFactory().buildBodyModule(this, tmpHistory.getBodyVo());
		}
		else {
			isCallBodyLoaded = true;
		}

		// Request, entities and contexts from the snapshot are restored before initBodyActivity so
		// the body reappears as it was left.
		this.bodyView.setRequest(tmpHistory.getRequest());
		this.bodyView.setEntities(tmpHistory.getMobyts());
		this.bodyView.setViewContext(tmpHistory.getViewContext());
		this.bodyView.setContextMapping(tmpHistory.getContextMapping());
		this.bodyView.setCellContext(tmpHistory.getCellContext());

		initBodyActivity(isCallBodyLoaded);
	}

	/**
	 * Null when no body module exists or the element has no content; otherwise the content's
	 * toString.
	 */
	@Override
	public String getContentOfBodyElementUid(String elementUid, ElementContentTypeEnum contentType) {

		String value = null;
		if(getActualBodyModule() != null) {
			Object object = getActualBodyModule().getElementContent(elementUid, contentType);
			if(object != null) {
				value = object.toString();
			}
		}

		return value;
	}

	/**
	 * Shows the loader and clears the current data before reloading.
	 */
	public boolean refresh() {
		return refresh(true, true);
	}

	public boolean refresh(boolean show, boolean clearData) {

		boolean result = false;

		// Returns false with no body, or with a body that has no entity, where only the loader is
		// hidden. True means a reload was started.
		if (bodyView != null) {
			if (bodyView.getModule().getEntity() == null) {

				stopLoader();

			}
			else {

				result = true;

				if (clearData) {
					bodyView.setEntities(null);
					bodyView.updateViewWithEntities(null);
				}
				bodyView.refresh();

				if (show) {
					showLoader();
				}

				// show is passed on as isAuto to loadMobyts.
				loadMobyts(show);
			}
		}

		return result;
	}

	@Override
	public boolean backToHistory(int index) {

		// Clean all other index history to put good position
		if (historical.size(getActualContextHistory()) >= index) {
			// index is the target stack size. Example: size 5 and index 2 pops three entries, then
			// backToOldModule pops and shows the next. With a size below index nothing is popped
			// and false is returned.
			while (historical.size(getActualContextHistory()) > index) {
				historical.getLastItem(getActualContextHistory(), true);
			}
		}

		if (historical.size(getActualContextHistory()) == index) {
			return backToOldModule();
		}
		else {
			return false;
		}
	}

	@Override
	public boolean backToOldModule() {
		boolean result = false;
		// Needs footer and header plus a body or history; otherwise all content is cleared and
		// false returned.
		if (footerView != null && headerView != null && (bodyView != null
			|| historical.size(actualContextHistory) != 0)) {
			// The body's internalBack goes first; when it handles the back press, result is true
			// and nothing is popped.
			if (bodyView != null && !bodyView.internalBack()) {

				if (historical.size(actualContextHistory) > 0) {

					// Force portrait mode
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					IHistory lastItem = historical.getLastItem(actualContextHistory, true);
					// A SECTION entry points to another tab's history: the next entry is popped
					// from that tab, and the activity switches to it without adding a section,
					// repeating until a VIEW entry or an empty stack.
					while (lastItem != null && lastItem.getHistoryType() == HistoryType.SECTION) {

						HistorySection historySection = (HistorySection) lastItem;
						lastItem = historical.getLastItem(historySection.getSectionRef(), true);

						if (lastItem != null) {
							changeHistory(historySection.getSectionRef(), false, false);
						}
					}

					if (lastItem != null && lastItem.getHistoryType() == HistoryType.VIEW) {


						History tmpHistory = (History) lastItem;

						// The restored view brings back its own transition and module id, which
						// initBodyActivity and later loads read.
						actualBodyAnimation = tmpHistory.getNavigationAnimation();
						actualBodyModule = tmpHistory.getModId();

						insertOldBodyModule(tmpHistory);
						result = true;
					}
				}
			}
			else {

				result = true;


			}
		}
		else {
			clearAllContent();
		}
		return result;
	}

	/**
	 * Ids of 0 or below only republish ON_CHANGE_HISTORY. Example: on tab 1, changeHistory(3,
	 * false, true) adds a section pointing to 1 on tab 3, so going back from tab 3 returns to tab
	 * 1.
	 */
	public void changeHistory(int idHistory, boolean clearActual, boolean addSection) {
		if (idHistory > 0) {

			if (idHistory != this.actualContextHistory && !clearActual && addSection) {
				HistorySection section = new HistorySection();
				section.setSectionRef(actualContextHistory);
				historical.addItem(idHistory, section);
			}

			this.actualContextHistory = idHistory;

			// Change footer content (for tabbar view)
			if (getFooterModule().getActualIndex() != idHistory) {
				// The target tab's history is cleared only when clearActual is set and the
				// footer's selected index actually had to change.
				getFooterModule().changeSelectedIndex(idHistory);

				// Clear section to go on root body of current
				if (clearActual) {
					historical.clearAllItemsInHistory(this.actualContextHistory);
				}
			}
		}

		// The new current history id is sent as "current_history" on every call.
		ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_CHANGE_HISTORY, this.getFooterModule());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("current_history", this.actualContextHistory);
		publish(this, event, params);
	}

	//********************************************************************************
	//* MODULE GENERATOR                                                                                                 *
	//********************************************************************************

	@Override
	public boolean loadModule(String moduleId, AnimationVo moduleAnimation,
		AnimationVo previousModuleAnimation, boolean clearAllHistory, boolean isBackable,
		OnModuleLoadedListener callback) {
		boolean result = false;

		// Snapshot taken before any history or body change, so it holds the outgoing body's state.
		History snapshot = makeBodySnapshot(previousModuleAnimation);

		// The soft keyboard is closed so it does not stay over the next body.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// clearAllHistory empties the current tab and clears the body module; otherwise a backable
		// call pushes the snapshot, and a non-backable one keeps nothing.
		if (clearAllHistory) {
			historical.clearAllItemsInHistory(actualContextHistory);

			if(bodyView != null) {
				//Clear body mobyt list and body view mobyt list
				bodyView.clearModule();
			}
		}
		else if (isBackable) {
			pushSnapshotInHistory(snapshot);
		}

		actualBodyAnimation = moduleAnimation;
		actualBodyModule = moduleId;


		// Load next body
		callNextBodyModule(callback);
		// Always true; loading results and errors come through callNextBodyModule.
		result = true;

		return result;
	}


	public boolean validEntitiesRequest(RequestParamsVo vo) {

		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// True when there is no body, request or validation to apply.
		boolean canPerform = true;
		//If body is valid
		if (bodyView != null && vo != null && vo.getRequest() != null) {

			// validForm returns non-null when a form is invalid, which blocks the request; element
			// filters are checked only when forms passed.
			if (bodyView != null && vo.getRequest().getForms() != null
				&& bodyView.validForm(vo.getRequest().getForms()) != null) {
				canPerform = false;
			}
			else {

				if (bodyView != null && vo.getRequest().getFilters() != null) {
					List<FilterActionVo> tmp =
						ActionUtils.getElementsFilters(vo.getRequest().getFilters());
					if (tmp != null && tmp.size() > 0) {
						canPerform = bodyView.validElementFilter(tmp);
					}
				}
			}
		}

		return canPerform;
	}

	/**
	 * Snapshots the current body into the current tab's history; nothing is pushed when no body
	 * exists.
	 */
	protected void pushBodyInHistory(AnimationVo bodyAnimation) {
		// Create History Object
		History tmpHistory = makeBodySnapshot(bodyAnimation);

		if (tmpHistory != null) {
			historical.addItem(actualContextHistory, tmpHistory);
		}
	}

	@Nullable
	protected History makeBodySnapshot(AnimationVo bodyAnimation) {
		// Create History Object
		History tmpHistory = null;

		// The body controller itself is kept with its request, entities and contexts, so
		// insertOldBodyModule can reuse it without rebuilding.
		if(bodyView != null) {
			tmpHistory = new History();
			tmpHistory.historyPushActualBodyModule(bodyView);
			tmpHistory.setRequest(bodyView.getRequest());
			tmpHistory.setMobyts(bodyView.getEntities());
			tmpHistory.setBody(bodyView);
			tmpHistory.setNavigationAnimation(bodyAnimation);
			tmpHistory.setViewContext(bodyView.getViewContext());
			tmpHistory.setContextMapping(bodyView.getContextMapping());
			tmpHistory.setCellContext(bodyView.getCellContext());

		}

		return tmpHistory;
	}

	protected void pushSnapshotInHistory(History snapshot) {

		if(snapshot != null) {
			historical.addItem(actualContextHistory, snapshot);
		}
	}

	/**
	 * Switching from an existing tab to a different one snapshots the current body into the old
	 * tab before changing actualContextHistory. Staying on the same tab, or the first choice from
	 * 0, loads the module with the given backability.
	 */
	public boolean goToFooterSection(int newContextHistory, String moduleId, AnimationVo moduleAnimation,
									 AnimationVo previousModuleAnimation, boolean clearAllHistory, boolean isBackable) {


		// Change context section
		if (actualContextHistory != newContextHistory
			&& actualContextHistory != 0) {


			// Go to container
			pushBodyInHistory(previousModuleAnimation);

			// From here on history operations target the new tab.
			actualContextHistory = newContextHistory;

			// Change footer content (for tabbar view)
			if (getFooterModule().getActualIndex() != actualContextHistory) {
				getFooterModule().changeSelectedIndex(actualContextHistory);
			}

			// Clear section to go on root body of current
			if (clearAllHistory) {
				// Clearing happens before the emptiness check, so a cleared tab always reloads its
				// root module.
				historical.clearAllItemsInHistory(actualContextHistory);
			}

			// Try to reload last onScreen body content
			if (historical.size(actualContextHistory) == 0) {

				// History is empty --> INSERT NEW BODY ON HISTORY
				if (bodyView != null) {
					// The current body is removed immediately and bodyView nulled, so the new body
					// gets no outgoing view to animate from; its controller survives in the old
					// tab's history.
					container.removeView(bodyView.getBaseView());
					bodyView = null;
				}

				// Load next body
				return loadModule(moduleId, moduleAnimation, previousModuleAnimation, clearAllHistory, false, null);
			}
			else {
				// A non-empty tab returns to its top entry instead of loading moduleId.
				return backToOldModule();
			}

		}
		else {

			// Same-tab path: the module loads on top of, or in place of, the current body.
			actualContextHistory = newContextHistory;

			// Load next body
			return loadModule(moduleId, moduleAnimation, previousModuleAnimation, clearAllHistory, isBackable, null);
		}
	}

	@Override
	public BodyController getBodyModule() {
		return (BodyController) getActualBodyModule();
	}

	/**
	 * Deprecated: the BodyVo of the last VIEW entry in the current tab, or null.
	 */
	@Override
	@Deprecated
	public BodyModuleVo getPreviousBody() {
		BodyModuleVo vo = null;
		History tmpHistory = this.getHistory().getLastHistoryView(actualContextHistory);
		if (tmpHistory != null) {
			vo = tmpHistory.getBodyVo();
		}
		return vo;
	}

	@Override
	public HeaderController getHeaderModule() {
		return headerView;
	}

	@Override
	public String getBodyModuleId() {
		return actualBodyModule;
	}

	@Override
	public FooterController getFooterModule() {
		return footerView;
	}

	/**
	 * Root means the current tab's stack is empty, so backToOldModule has nothing to pop.
	 */
	@Override
	public boolean bodyIsRoot() {
		return historical.size(actualContextHistory) == 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the Play services resolution result is handled here; a successful resolution
		// retries the deep link lookup.
		if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				manageDynamicLink();
			}
		}
	}

	@Override
	public HistoryStack getHistory() {
		return historical;
	}

	@Override
	public boolean isExecActionInsideApp() {
		return PropertiesUtil.getBoolProperties(this, PropertiesEnum.EXECUTE_NOTIFICATION_ACTION_IN_APP);
	}

	@Override
	public boolean isNotifyInsideApp() {
		return PropertiesUtil.getBoolProperties(this, PropertiesEnum.DISPLAY_ALERT_NOTIFICATION_IN_APP);
	}

	@Override
	public void dispatch(String type, HashMap<String, Object> params) {
		// The footer event also goes through the activity's own publish; header and body get their
		// own events, and delegates are always called last, even when type is null.
		if (type != null && getFooterModule() != null) {
			ModuleEvent event = new ModuleEvent(type, this.getFooterModule());
			getFooterModule().publish(this, event, params);

			publish(this, event, params);
		}

		if (type != null && getHeaderModule() != null) {
			ModuleEvent event = new ModuleEvent(type, this.getHeaderModule());

			getHeaderModule().publish(this, event, params);
		}

		if (type != null && getBodyModule() != null) {
			ModuleEvent event = new ModuleEvent(type, this.getBodyModule());

			getBodyModule().publish(this, event, params);
		}

		dispatchOnAppDelegate(type, params);
	}

	public void dispatchOnAppDelegate(String type, Map<String, Object> params) {
		for (IActivityDelegate delegate : delegates) {
			delegate.dispatch(type, params);
		}
	}

	@Override
	public void publish(IMobyContext actualContext, Event event, Map<String, Object> params, IContextContainer container) {

		// Handle promob event
		switch (event.getEventType()) {
			// Two event types trigger body work here; every event, including these, is then passed
			// on to the parent publish.
			case "onRequestRefresh":
				this.refresh();
				break;
			case "onRequestNextPage":
				this.loadNextMobyts();
				break;
			default: // Nothing
				break;
		}

		super.publish(actualContext, event, params, container);
	}

	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		// Any status but SUCCESS returns false; resolvable errors show the Play services dialog,
		// others are only logged.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			else {
				Log.e("RootControllerActivity", "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private void manageDynamicLink() {

		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.enableAutoManage(this,
				new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						Log.e("RootControllerActivity", "[manageDynamicLink] [onConnectionFailed] GoogleApiClient connectionResult: "
							+ connectionResult.getErrorMessage());
					}
				})
			.addApi(AppInvite.API)
			.build();

		// False keeps the invitation from launching its deep link intent automatically; this
		// activity handles the link itself.
		boolean autoLaunchDeepLink = false;
		AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
			.setResultCallback(
				new ResultCallback<AppInviteInvitationResult>() {
					@Override
					public void onResult(@NonNull AppInviteInvitationResult result) {
						if (result.getStatus().isSuccess()) {
							String deepLink = AppInviteReferral.getDeepLink(result.getInvitationIntent());
							String decodedDeepLink = StringUtils.decodeIfUrlEncoded(deepLink);
							Log.d("RootControllerActivity", "[manageDynamicLink] [onResult] deepLink: " + decodedDeepLink);

							// The decoded link runs now when footer and header exist; otherwise it
							// waits in deeplinkingUrl for initApplicationStructure.
							if (applicationStructureIsReady()) {
								executeEndpoint(Uri.parse(decodedDeepLink));
							}
							else {
								Log.d("RootControllerActivity", "[manageDynamicLink] application is not loaded, deeplinking is deferred");
								deeplinkingUrl = Uri.parse(decodedDeepLink);
							}
						}
						else {
							Log.d("RootControllerActivity", "[manageDynamicLink] getInvitation: no deep link found.");
						}
					}
				});
	}

	@Override
	public IContextContainer getActualCellContext() {
		return getActualBodyModule() != null ? getActualBodyModule().getActualCellContext() : null;
	}

	@Override
	public IContextContainer getBodyContext() {
		return getActualBodyModule() != null ? getActualBodyModule().getViewContext() : null;
	}

	@Override
	public IBodyController getActualBodyModule() {
		// During a body swap bodyView is null, so callers get the outgoing body instead of null.
		return bodyView != null ? bodyView : mOldBodyView;
	}

	@Override
	public IBodyController getPreviousBodyModule() {
		// The body controller kept by the last VIEW entry of the current tab, or null.
		History previous = getHistory().getLastHistoryView(actualContextHistory);
		return previous != null ? previous.getBody() : null;
	}

	@Override
	public IHeaderController getActualHeaderModule() {
		return getHeaderModule();
	}

	@Override
	public IFooterController getActualFooterModule() {
		return getFooterModule();
	}

	@Override
	public int getApplicationId() {
		return currentApplicationId;
	}

	@Override
	public String getSnapshotUid() {
		return currentSnapshotUid;
	}

	@Override
	public boolean useLocalPackage() {
		return useLocalPackage;
	}

	/**
	 * These accessors cast the application to MobyKApplication and forward to it.
	 */
	@Override
	public IResolverClass getResolverCustomClass() {
		return ((MobyKApplication) getApplication()).getResolverCustomClass();
	}

	@Override
	public IContentAccessor getContentAccessor() {
		// Each call builds a new facade around this activity.
		return new RootContentAccessorFacade(this);
	}

	@Override
	public IContentAccessor getNotNullContentAccessor() throws MobyKException {
		if (getContentAccessor() == null) {
			throw new MobyKException("Facade accessor is null");
		}
		return getContentAccessor();
	}

	@Override
	public IPluginSettings getSettingsAccessor() {
		return ((MobyKApplication) getApplication()).getSettingsAccessor();
	}

	@Override
	public Map<String, VariableDefinitionVo> getPluginVariableDefinitions() {
		return ((MobyKApplication) getApplication()).getPluginVariableDefinitions();
	}

	@Override
	public IManualContainer getPluginContext() {
		return ((MobyKApplication) getApplication()).getPluginContext();
	}

	private void resizeToLandscape()
	{

	}

	private void resizeToPortrait()
	{

	}

	@Override
	public AppCompatActivity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Hook for subclasses: returning an action in a DEBUG build makes start-up run it instead of
	 * the normal first-body choice.
	 */
	protected ActionVo getDebugAction() {
		return null;
	}

	@Override
	public IEventDispatcher getEventDispatcher() {
		return this;
	}

	@Override
	public IModuleNavigator getModuleLoader() {
		return this;
	}

	/**
	 * Subclasses return false to keep the push receiver registered from onCreate to onDestroy; it
	 * has to return the same value for the whole activity lifetime.
	 */
	protected boolean pushReceiverOnlyInForeground(){
		return true;
	}
}
