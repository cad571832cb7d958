/*
 * Builds its own chooser. It asks the package manager for activities that handle a plain-text send
 * and for activities that view the launching intent's data. For each match it stores an explicit
 * intent, then lists the matches with icons and labels. A tap returns the matching intent as the
 * result and finishes. apps and choices are filled in the same order, so one list position indexes
 * both.
 */
package com.commonsware.ct3.ui.show;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.ct3.R;

import java.util.ArrayList;

/**
 * Lists the apps that can share the data Uri as text or view it, and returns an Intent of that
 * action aimed at the chosen app.
 */
public class IntentChooserActivity extends ListActivity {
  private final ArrayList<Intent> choices=new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    PackageManager pm=getPackageManager();
    Intent send=new Intent(Intent.ACTION_SEND).setType("text/plain");
    Intent view=new Intent(Intent.ACTION_VIEW, getIntent().getData());
    ArrayList<ResolveInfo> apps=new ArrayList<>();

    for (Intent query : new Intent[] {send, view}) {
      for (ResolveInfo ri : pm.queryIntentActivities(query, 0)) {
        apps.add(ri);
        // The stored intent carries only the action and the component, with no type, text or data.
        // What to share or view is left for the caller to add. An app that matches both queries
        // appears twice, once for each action.
        choices.add(new Intent(query.getAction())
          .setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name)));
      }
    }

    setListAdapter(new ChoiceAdapter(apps));
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    setResult(RESULT_OK, choices.get(position));
    finish();
  }

  private class ChoiceAdapter extends ArrayAdapter<ResolveInfo> {
    ChoiceAdapter(ArrayList<ResolveInfo> apps) {
      super(IntentChooserActivity.this, R.layout.share_row, R.id.title, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View row=super.getView(position, convertView, parent);
      ResolveInfo ri=getItem(position);
      PackageManager pm=getPackageManager();
      // Takes the action from choices at the same position to pick the sharing or viewing label,
      // which depends on apps and choices staying aligned.
      boolean isSend=Intent.ACTION_SEND.equals(choices.get(position).getAction());

      ((ImageView)row.findViewById(R.id.icon)).setImageDrawable(ri.loadIcon(pm));
      ((TextView)row.findViewById(R.id.title))
        .setText(getString(isSend ? R.string.label_sharing : R.string.label_viewing, ri.loadLabel(pm)));

      return(row);
    }
  }
}
