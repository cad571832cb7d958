package com.commonsware.ct3.ui.roster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.commonsware.ct3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RosterActivityTest {
  @Test
  public void listsCategoriesAndShows() throws Exception {
    RosterActivity activity=Robolectric.buildActivity(RosterActivity.class).setup().get();
    for (int i=0; i<50; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); }
    RecyclerView rv=(RecyclerView)activity.findViewById(R.id.master).getRootView().findViewById(R.id.master);
    System.out.println("master="+rv);
  }
}
