/*
 * Builds a map from each album's id to that album's member list, read from AlbumDao on a loader
 * worker thread. In each list, the current user's entry is moved to the front. The constructor
 * snapshots the albums it is given, and onStartLoading forces a fresh load every time the loader
 * starts.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.dalrifen.xiangjia.data.cache.AlbumDao;
import com.dalrifen.xiangjia.model.Album;
import com.dalrifen.xiangjia.model.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MembersByAlbumLoader extends android.support.v4.content.AsyncTaskLoader 
{
	
	private List albums = new ArrayList();
    
    public MembersByAlbumLoader(Context context, List albums) 
    {
        super(context);
        // Copying into this loader's own list means later changes to the caller's list do not
        // affect a load.
        this.albums.clear();
        this.albums.addAll(albums);
    }
    
    public HashMap loadMembersByAlbum()
    {
        HashMap entries = new HashMap();
        if(albums==null||albums.size()<=0)
        {
        	return entries;
        }
        
        for(int i=0;i<albums.size();i++)
        {
        	ArrayList<Member> members = (ArrayList<Member>) AlbumDao.getMemberQuery().queryMembers((Album)albums.get(i));
        	
        	// An album whose query returns null gets no map entry, while an empty list is still
        	// stored.
        	if(members!=null)
        	{
        		// Put the current user's membership into the first slot
        		if (members.size() > 1) {
        			for(int j = 0; j < members.size(); j++) {
        				Member member = members.get(j);
        				if ((member != null) && (!TextUtils.isEmpty(member.getRemoteId()))
        						&& (member.getRemoteId().equals(AlbumListFragment.currentUser.getId()))) {
        					// Swap in one line: set(0, member) puts the user first and returns the
        					// old first member, which the outer set stores at j. For example, [A,
        					// B, U] with U at index 2 becomes [U, B, A].
        					members.set(j, members.set(0, member));
        					break;
        				}
        			}
        		}
        		// The key is the album's getId(), not its remote id.
        		entries.put(((Album)albums.get(i)).getId(), members);
        	}

        }
        
        return entries;
    }
	
    /**
     * Handles a request to start the Loader.
     */
	@Override 
	protected void onStartLoading() 
	{
	  super.onStartLoading();
	  forceLoad();
	}
	
	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() 
	{
	    onStopLoading();
	    
	}
	
      @Override
      public Object loadInBackground() {
          return loadMembersByAlbum();
      }
}
