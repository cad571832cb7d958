/*
 * Pager adapter that lays a book out as pages: the cover image at position 0, the table of
 * contents at 1, then one chapter for each later position. A chapter page at position p uses
 * chapter index p-2 in BookContents for its fragment, its title and its optional appinar UUID.
 */
package com.commonsware.empub;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;

class ContentsAdapter extends MoreUsefulFragmentStatePagerAdapter  {
  BookContents contents=null;
  Activity ctxt=null;
  private final boolean showAppinars;

  public ContentsAdapter(Activity ctxt,
                         BookContents contents,
                         boolean showAppinars) {
    super(ctxt.getFragmentManager());

    this.ctxt=ctxt;
    this.contents=contents;
    this.showAppinars=showAppinars;
  }

  @Override
  public int getCount() {
    // Two extra pages for the cover and the contents, so a book with 10 chapters gives 12 pages.
    return(contents.getChapterCount()+2);
  }
  
  @Override
  public Fragment getItem(int position) {
    Fragment frag;
    
    if (position == 0) {
      frag=ImageFragment.newInstance(contents.getCoverImage(),
                                     contents.getTitle());
    }
    else if (position == 1) {
      frag=ChapterFragment.newInstance(contents.getTOCFile(), null);
    }
    else {
      String path=contents.getChapterFile(position - 2);
      String appinar=null;

      if (showAppinars) {
        // When showAppinars is false, the chapter fragment gets null instead of a UUID.
        appinar=contents.getAppinarUUID(position - 2);
      }

      frag=ChapterFragment.newInstance(path, appinar);
    }
    
    return(frag);
  }
  
  @Override
  public CharSequence getPageTitle(int position) {
    // Chapter titles are HTML and are parsed into styled text; position 3 shows the title of
    // chapter index 1.
    return(position == 0 ? ctxt.getString(R.string.empub_cover) :
             (position == 1 ? ctxt.getString(R.string.empub_toc) :
               Html.fromHtml(contents.getChapterTitle(position-2))));
  }
  
  Fragment getActiveFragment(ViewPager container, int position) {
    // Positions at or past the size of the inherited fragment list give null instead of an index
    // error.
    return(mFragments.size() <= position ? null : mFragments.get(position));
  }
}
