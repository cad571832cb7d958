/*
 * Runs a show playback screen. onCreate checks the intent, sets up the drawer and action bar, and
 * loads the show on a background thread. That thread reports success with a sticky
 * ShowLoadedEvent, which leads to displayShow. displayShow builds the StageHand, starts the
 * ShowDirector and fills the scene drawer. After that, user input (keys, menu items, drawer taps,
 * the explore-done button) goes to the director as EventBus events. The director's output events
 * come back to the onEventMainThread handlers, which switch scenes, freeze or thaw the chrome and
 * show toasts. The activity is registered on the bus only between onStart and onStop.
 */
package com.commonsware.ct3.ui.show;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.commonsware.ct3.R;
import com.commonsware.ct3.ShowCatalog;
import com.commonsware.ct3.event.ShowLoadedEvent;
import com.commonsware.ct3.event.director.input.AbsoluteSceneJumpEvent;
import com.commonsware.ct3.event.director.input.ExploreModeEndEvent;
import com.commonsware.ct3.event.director.input.RelativeSceneJumpEvent;
import com.commonsware.ct3.event.director.input.ShowFreezeToggleEvent;
import com.commonsware.ct3.event.director.input.ShowPausedEvent;
import com.commonsware.ct3.event.director.output.ExploreModeStartEvent;
import com.commonsware.ct3.event.director.output.OverlayDisplayEvent;
import com.commonsware.ct3.event.director.output.SceneChangeEvent;
import com.commonsware.ct3.event.director.output.ShowFinishedEvent;
import com.commonsware.ct3.event.director.output.ShowFreezeEvent;
import com.commonsware.ct3.event.director.output.ShowThawEvent;
import com.commonsware.ct3.event.director.output.StepAdvanceEvent;
import com.commonsware.ct3.pojo.BaseScene;
import com.commonsware.ct3.pojo.ShowContent;
import com.commonsware.ct3.pojo.ShowDescription;
import com.commonsware.ct3.set.Set;
import com.commonsware.ct3.ui.HelpActivity;
import com.commonsware.ct3.util.ACRAAssist;
import com.github.mrengineer13.snackbar.SnackBar;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;

public class ShowActivity extends Activity
  implements View.OnClickListener, AdapterView.OnItemClickListener {
  /**
   * onCreate only checks that this extra is present; the show itself is loaded from the intent's
   * data Uri.
   */
  public static final String
    EXTRA_SHOW_UUID="com.commonsware.ct3.ui.show.ShowActivity.EXTRA_SHOW_UUID";
  /**
   * Each of these two preference keys holds a HintStatus integer value for one of the two hints.
   */
  private static final String PREF_START_HINT_STATUS="startHintStatus";
  private static final String PREF_FREEZE_HINT_STATUS="freezeHintStatus";
  /**
   * Request code for the chooser started by showShareDialog, matched again in onActivityResult.
   */
  private static final int RESULT_SHARE=35170;
  /**
   * onKeyDown looks these codes up with Arrays.binarySearch, so both arrays must stay sorted; the
   * static block below sorts them.
   */
  public static final int []
    KEYCODES_NEXT_SCENE={KeyEvent.KEYCODE_SPACE,
    KeyEvent.KEYCODE_DPAD_RIGHT,
    KeyEvent.KEYCODE_DPAD_DOWN,
    KeyEvent.KEYCODE_PAGE_DOWN,
    KeyEvent.KEYCODE_DPAD_CENTER,
    KeyEvent.KEYCODE_MEDIA_NEXT,
    KeyEvent.KEYCODE_NUMPAD_ENTER};
  public static final int []
    KEYCODES_PREVIOUS_SCENE={KeyEvent.KEYCODE_DPAD_LEFT,
    KeyEvent.KEYCODE_DPAD_UP,
    KeyEvent.KEYCODE_PAGE_UP,
    KeyEvent.KEYCODE_MEDIA_PREVIOUS};
  private ShowCatalog catalog;
  private ShowContent show;
  private StageHand stageHand;
  private BaseScene currentScene;
  private MenuItem shareItem;
  private MenuItem nextItem;
  private MenuItem prevItem;
  private ProgressBar showProgress;
  private View exploreDone;
  private DrawerLayout drawer;
  private DrawerToggle toggle;
  private ListView drawerList;
  private ArrayAdapter<BaseScene> drawerAdapter;
  /**
   * Set by ShowFinishedEvent; onPause then clears the saved scene instead of storing the current
   * one.
   */
  private boolean isShowFinished=false;
  private SharedPreferences prefs;
  private final ShowDirector director=new ShowDirector();
  /**
   * Set by onUserLeaveHint and consumed by the next onStart, which then shows the freeze hint.
   */
  private boolean userLeft=false;
  private boolean isShowDestroyed=false;
  /**
   * The ExploreModeStartEvent being explored, handed back inside ExploreModeEndEvent when the user
   * taps the done view; cleared on freeze.
   */
  private ExploreModeStartEvent activeExploreEvent;

  static {
    // binarySearch on an unsorted array can report a code present in the array as missing.
    Arrays.sort(KEYCODES_NEXT_SCENE);
    Arrays.sort(KEYCODES_PREVIOUS_SCENE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String showUUID=
      getIntent().getStringExtra(EXTRA_SHOW_UUID);

    if (showUUID == null || getIntent().getData() == null) {
      finish();
    }
    else {
      catalog=ShowCatalog.get(this);

      // Window features must be requested before setContentView, or Android throws.
      getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

      setContentView(R.layout.show);

      getActionBar().hide();

      showProgress=(ProgressBar)findViewById(R.id.show_progress);
      exploreDone=findViewById(R.id.explore_done);
      exploreDone.setOnClickListener(this);
      drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
      drawerList=(ListView)findViewById(R.id.drawer_list);
      drawerList.setOnItemClickListener(this);

      // The drawer toggle is chosen by API level; after this line, only the DrawerToggle methods
      // are used.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        toggle=new MaterialDrawerToggle(this, drawer);
      }
      else {
        toggle=new HoloDrawerToggle(this, drawer);
      }

      drawer.setDrawerListener(toggle);

      getActionBar().setDisplayHomeAsUpEnabled(true);
      getActionBar().setHomeButtonEnabled(true);

      // The load runs off the main thread, and prefs and show are assigned from it. Until it
      // finishes they are null: the hint getters fall back to 0, and onKeyDown ignores keys.
      new Thread() {
        public void run() {
          try {
            prefs=PreferenceManager.getDefaultSharedPreferences(ShowActivity.this);
            show=ShowContent.load(catalog, ShowActivity.this,
              getIntent().getData());

            // A null show means the cached content is gone; no event is posted, so displayShow
            // never runs for this activity.
            if (show == null) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  new SnackBar.Builder(ShowActivity.this)
                    .withMessage("That cached show was deleted by Android -- you will need to download it again")
                    .withDuration(SnackBar.LONG_SNACK).show();
                }
              });
            }
            else {
              // Posted from the main thread, after onStart has registered this activity, and
              // sticky, so that onStart takes up a load that ended while the activity was stopped.
              // A load that ends after onDestroy posts nothing for a later ShowActivity to take up.
              // prefs is already set for showMainHint.
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (!isShowDestroyed) {
                    EventBus.getDefault().postSticky(new ShowLoadedEvent());
                  }
                }
              });
            }
          }
          catch (IOException e) {
            // A failed load is reported through ACRAAssist and a snackbar; no ShowLoadedEvent is
            // posted.
            ACRAAssist.e(getClass(),
              "Exception opening show catalog", e);
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                new SnackBar.Builder(ShowActivity.this)
                  .withMessage("Oops! Sorry, we could not open the show!")
                  .withDuration(SnackBar.LONG_SNACK).show();
              }
            });
          }
        }
      }.start();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    EventBus.getDefault().register(this);

    // Plain register() does not replay sticky events, so a load that finished while the activity
    // was stopped is fetched here by hand. The handler removes the sticky event, so it is handled
    // once.
    ShowLoadedEvent loaded=EventBus.getDefault().getStickyEvent(ShowLoadedEvent.class);

    if (loaded != null) {
      onEventMainThread(loaded);
    }

    if (userLeft) {
      userLeft=false;
      showFreezeHint();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // If the user returns to a frozen show whose current scene's set auto-starts, a freeze toggle
    // is posted to the director instead of leaving the show frozen.
    if (director.isFrozen()) {
      if (currentScene != null) {
        if (currentScene.getSet().shouldAutoStart()) {
          EventBus.getDefault().post(new ShowFreezeToggleEvent());
        }
      }
    }
  }

  @Override
  public void onPause() {
    // The director is told of the pause before the scene position is saved.
    EventBus.getDefault().post(new ShowPausedEvent());

    // A finished show forgets its position. Otherwise the current scene's UUID is saved with the
    // roster status, and onEventMainThread(ShowLoadedEvent) later reads it back to resume there.
    if (isShowFinished) {
      clearLastSceneUuid();
    }
    else if (currentScene != null) {
      setLastSceneUuid(currentScene.getUuid());
    }

    super.onPause();
  }

  @Override
  protected void onStop() {
    EventBus.getDefault().unregister(this);

    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Set first, so that a load runnable still queued on the main thread sees it and posts
    // nothing.
    isShowDestroyed=true;

    if (show != null) {
      for (Set set : show.getSets()) {
        set.destroy();
      }
    }

    if (stageHand != null) {
      stageHand.destroy();
    }

    director.destroy();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // While frozen, Back posts a freeze toggle instead of closing the activity.
    if (director.isFrozen()) {
      EventBus.getDefault().post(new ShowFreezeToggleEvent());
    }
    else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();

    userLeft=true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Keys turn into scene jumps only for manual shows; returning true consumes the key. Any other
    // key, or any key in a show that is not manual, goes to the default handling.
    if (show != null && show.isManual()) {
      if (Arrays.binarySearch(KEYCODES_NEXT_SCENE, keyCode) >= 0) {
        EventBus.getDefault().post(new RelativeSceneJumpEvent(true, false));

        return true;
      }
      else if (Arrays.binarySearch(KEYCODES_PREVIOUS_SCENE, keyCode) >= 0) {
        EventBus.getDefault()
          .post(new RelativeSceneJumpEvent(false, false));

        return true;
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // The toggle's indicator is synced after the activity has restored its state.
    toggle.syncState();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    toggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.actions, menu);

    shareItem=menu.findItem(R.id.share);
    nextItem=menu.findItem(R.id.skip_next);
    prevItem=menu.findItem(R.id.skip_previous);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The drawer toggle gets the item first. If it handles the item, or this method handles it,
    // the result is true; only unknown items go to super.
    if (!toggle.onOptionsItemSelected(item)) {
      int itemId=item.getItemId();

      if (itemId == R.id.share) {
        // Sharing is offered only when the current scene has a share URL; otherwise the tap does
        // nothing.
        if (currentScene.getShareUrl() != null) {
          showShareDialog();
        }
      }
      else if (itemId == R.id.skip_next) {
        EventBus.getDefault().post(new RelativeSceneJumpEvent(true, false));
      }
      else if (itemId == R.id.skip_previous) {
        EventBus.getDefault().post(new RelativeSceneJumpEvent(false, false));
      }
      else if (itemId == R.id.help) {
        Intent intent=new Intent(this, HelpActivity.class);

        startActivity(intent);
      }
      else {
        return super.onOptionsItemSelected(item);
      }

      return true;
    }

    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
    Intent data) {
    // The chooser returns the Intent to launch. For ACTION_SEND it is filled with the scene's
    // title and share URL as plain text; any other action just gets the URL as its data.
    if (requestCode == RESULT_SHARE && resultCode == RESULT_OK) {
      if (data.getAction().equals(Intent.ACTION_SEND)) {
        data.putExtra(Intent.EXTRA_SUBJECT, currentScene.getTitle());
        data.putExtra(Intent.EXTRA_TEXT, currentScene.getShareUrl());
        data.setType("text/plain");
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
          Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      }
      else {
        data.setData(Uri.parse(currentScene.getShareUrl()));
      }

      startActivity(data);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
    long id) {
    // The adapter is built from show.getScenes(), so position maps straight to a scene for the
    // absolute jump.
    EventBus.getDefault().post(
      new AbsoluteSceneJumpEvent(drawerAdapter.getItem(position)));
  }

  @Override
  public void onClick(View v) {
    // Only exploreDone registers this listener, so every click ends the active explore mode.
    exploreDone.setVisibility(View.GONE);

    EventBus.getDefault().post(new ExploreModeEndEvent(activeExploreEvent));
    activeExploreEvent=null;
  }

  public void onEventMainThread(final ShowLoadedEvent event) {
    // Removing the sticky event stops it from being handled twice, by onStart and by bus delivery,
    // and from reaching a later registration.
    EventBus.getDefault().removeStickyEvent(event);

    // The last scene UUID stored for this show is passed through to director.startShow.
    String lastUuid=catalog.getStatusForShowUuid(show.getUuid())
      .getLastSceneUuid();

    displayShow(lastUuid);
  }

  public void onEventMainThread(SceneChangeEvent event) {
    // The chrome is thawed before the switch. stageHand gets the outgoing scene before
    // currentScene is updated to the incoming one.
    if (event.shouldThaw) {
      localThaw();
    }

    stageHand.switchScene(currentScene, event);
    currentScene=event.scene;
  }

  public void onEventMainThread(ShowFinishedEvent event) {
    // Automatic shows close at the end; manual shows stay open on their last scene.
    isShowFinished=true;

    if (!show.isManual()) {
      finish();
    }
  }

  /**
   * Freezing brings back the chrome. It shows the action bar and the progress bar and sets the
   * share, next and previous items for the current scene. It also highlights that scene in the
   * drawer and unlocks the drawer. A freeze that arrives before the menu is created would meet
   * null items.
   */
  public void onEventMainThread(ShowFreezeEvent event) {
    exploreDone.setVisibility(View.GONE);
    activeExploreEvent=null;

    getActionBar().show();

    showProgress.setVisibility(View.VISIBLE);
    // The bar's max is the overall show duration, set in displayShow; for example, with a total of
    // 120 and a durationBefore of 45, the bar shows 45 of 120.
    showProgress.setProgress(currentScene.getDurationBefore());

    if (currentScene.getShareUrl() == null) {
      shareItem.setVisible(false);
    }
    else {
      shareItem.setVisible(true);
    }

    nextItem.setVisible(director.canMoveNext());
    prevItem.setVisible(director.canMovePrevious());

    // The old check is cleared first, because the list keeps its checked position. getPosition
    // gives -1 for a scene not in the adapter, and that case is skipped.
    int toClear=drawerList.getCheckedItemPosition();

    if (toClear >= 0) {
      drawerList.setItemChecked(toClear, false);
    }

    int toCheck=drawerAdapter.getPosition(currentScene);

    if (toCheck >= 0) {
      drawerList.setItemChecked(toCheck, true);
      drawerList.setSelection(toCheck);
    }

    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    if (stageHand != null) {
      stageHand.freeze(currentScene);
    }

    showFreezeHint();
  }

  public void onEventMainThread(ShowThawEvent event) {
    localThaw();

    if (stageHand != null) {
      stageHand.thaw(currentScene);
    }
  }

  public void onEventMainThread(StepAdvanceEvent event) {
    if (stageHand != null) {
      stageHand.advanceStep(event);
    }
  }

  public void onEventMainThread(OverlayDisplayEvent event) {
    if (event.overlay.isToast()) {
      // Overlay durations above 2 use a long toast: 3 gives LENGTH_LONG, while 2 or less gives
      // LENGTH_SHORT.
      int duration=
        event.overlay.getDuration() > 2 ? Toast.LENGTH_LONG
          : Toast.LENGTH_SHORT;
      Toast toast=
        Toast.makeText(this, event.overlay.getToastMessage(), duration);
      int gravity=event.overlay.getGravity();
      // Toasts at the top or bottom edge are shifted 48 pixels away from it; any other gravity
      // gets no offset.
      int yOffset=(gravity == Gravity.TOP || gravity == Gravity.BOTTOM) ? 48
        : 0;

      toast.setGravity(event.overlay.getGravity(), 0, yOffset);
      toast.show();
    }
  }

  public void onEventMainThread(ExploreModeStartEvent event) {
    exploreDone.setVisibility(View.VISIBLE);
    activeExploreEvent=event;
  }

  /**
   * Package-private helper that resolves a path against the loaded show; show must already be
   * loaded.
   */
  Uri resolve(String path) {
    return (show.getResolvedUri(path));
  }

  ShowDirector getDirector() {
    return (director);
  }

  /**
   * Hides the chrome and locks the drawer closed, so it cannot be swiped open while the show
   * plays.
   */
  private void localThaw() {
    getActionBar().hide();

    showProgress.setVisibility(View.GONE);
    drawer.closeDrawer(Gravity.START);
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  /**
   * Runs once per load, on the main thread. Touching the show and saving the roster status come
   * first, then the progress range and the title.
   */
  private void displayShow(String lastUuid) {
    show.touch();
    catalog.saveRosterStatus(this);

    showProgress.setMax(show.getOverallDuration());

    ShowDescription desc=
      catalog.getDescriptionForShowUuid(show.getUuid());

    getActionBar().setTitle(desc.title);

    // StageHand is built and fills the theater before director.startShow, because the
    // SceneChangeEvent handler calls stageHand without a null check.
    stageHand=
      new StageHand(this,
        getResources().getInteger(R.integer.animDuration));
    stageHand.populateTheater(show, this,
      (ViewGroup)findViewById(R.id.theater));
    director.startShow(show, lastUuid);

    // The activated list item style lets setItemChecked highlight the current scene during a
    // freeze.
    drawerAdapter=
      new ArrayAdapter<BaseScene>(this,
        android.R.layout.simple_list_item_activated_1,
        show.getScenes());
    drawerList.setAdapter(drawerAdapter);

    showMainHint();
  }

  private void showShareDialog() {
    Intent i=
      new Intent(this, IntentChooserActivity.class).setData(Uri.parse(currentScene.getShareUrl()));

    startActivityForResult(i, RESULT_SHARE);
  }

  private String getLastSceneUuid() {
    return (show.getLastSceneUuid());
  }

  private void setLastSceneUuid(String uuid) {
    show.setLastSceneUuid(uuid);
    catalog.saveRosterStatus(this);
  }

  private void clearLastSceneUuid() {
    show.clearLastSceneUuid();
    catalog.saveRosterStatus(this);
  }

  /**
   * prefs is null until the background load sets it, so the flag then falls back to 0, which is
   * NEVER_SHOWN.
   */
  private HintStatus getStartHintStatus() {
    int flag=0;

    if (prefs != null) {
      flag=prefs.getInt(PREF_START_HINT_STATUS, 0);
    }

    return (HintStatus.fromValue(flag));
  }

  /**
   * Unlike the getter, this assumes prefs has already been set.
   */
  private void setStartHintStatus(HintStatus status) {
    prefs.edit()
      .putInt(PREF_START_HINT_STATUS, status.getValue())
      .apply();
  }

  private HintStatus getFreezeHintStatus() {
    int flag=0;

    if (prefs != null) {
      flag=prefs.getInt(PREF_FREEZE_HINT_STATUS, 0);
    }

    return (HintStatus.fromValue(flag));
  }

  private void setFreezeHintStatus(HintStatus status) {
    prefs.edit()
      .putInt(PREF_FREEZE_HINT_STATUS, status.getValue())
      .apply();
  }

  /**
   * The first showing has no action. Later showings add a "got it" action that stores
   * STOP_SHOWING. A trace: 0 shows a plain hint and stores 1; 1 shows the hint with the action;
   * tapping it stores 2, and the hint is not shown again.
   */
  private void showMainHint() {
    HintStatus status=getStartHintStatus();

    if (status != HintStatus.STOP_SHOWING) {
      SnackBar.Builder builder=
        new SnackBar.Builder(this).withMessage(getString(R.string.msg_start_hint))
          .withDuration(SnackBar.LONG_SNACK);

      if (status != HintStatus.NEVER_SHOWN) {
        builder.withActionMessage(getString(R.string.action_got_it))
          .withOnClickListener(new SnackBar.OnMessageClickListener() {
            @Override
            public void onMessageClick(Parcelable parcelable) {
              setStartHintStatus(HintStatus.STOP_SHOWING);
            }
          });
      }

      builder.show();

      // SHOWN is stored right after show(); a later tap on the action replaces it with
      // STOP_SHOWING.
      setStartHintStatus(HintStatus.SHOWN);
    }
  }

  /**
   * Same flow as showMainHint, with its own preference key, so the two hints are tracked
   * separately.
   */
  private void showFreezeHint() {
    HintStatus status=getFreezeHintStatus();

    if (status != HintStatus.STOP_SHOWING) {
      SnackBar.Builder builder=
        new SnackBar.Builder(this).withMessage(getString(R.string.msg_pause_hint))
          .withDuration(SnackBar.LONG_SNACK);

      if (status != HintStatus.NEVER_SHOWN) {
        builder.withActionMessage(getString(R.string.action_got_it))
          .withOnClickListener(new SnackBar.OnMessageClickListener() {
            @Override
            public void onMessageClick(Parcelable parcelable) {
              setFreezeHintStatus(HintStatus.STOP_SHOWING);
            }
          });
      }

      builder.show();

      setFreezeHintStatus(HintStatus.SHOWN);
    }
  }

  /**
   * Hint states are stored in preferences by their int value, not by ordinal or name.
   */
  enum HintStatus {
    NEVER_SHOWN(0), SHOWN(1), STOP_SHOWING(2);
    private final int value;

    /**
     * Returns null when no constant has the given value.
     */
    static HintStatus fromValue(int value) {
      for (HintStatus one : values()) {
        if (one.value == value) {
          return (one);
        }
      }

      return (null);
    }

    HintStatus(int value) {
      this.value=value;
    }

    int getValue() {
      return (value);
    }
  }
}
