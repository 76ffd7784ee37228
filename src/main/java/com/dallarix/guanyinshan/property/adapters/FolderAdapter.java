/*
 * Lists image folders for a gallery picker, each row showing the folder's last path segment and a
 * cover image loaded from a local file through the shared ImageLoader. A null or empty folder list
 * gives zero rows and a null folder, and getView then leaves the row unfilled.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.widgets.gallery.ImageFolder;

import java.io.File;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
	List<ImageFolder> folders;
	Context mContext;
	
	public FolderAdapter(Context context, List<ImageFolder> folders) {
		super();
		this.folders = folders;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return (folders == null) ? 0 :  folders.size();
	}
	
	public ImageFolder getFolder(int position) {
		// Returns null for a null or empty list. Otherwise it indexes directly, so the position
		// must be in range.
		return folders == null || folders.size() == 0 ?
				null : folders.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getFolder(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder2{
		private  ImageView folderImage;
		private  TextView folderNameText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder=null;
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater
						.from(mContext).inflate (
								R.layout.item_folder_layout, null);
				holder.folderImage =  (ImageView) convertView
						.findViewById ( R.id.image_folder_img
						);
				holder.folderNameText = (TextView) convertView
						.findViewById ( R.id.text_folder_name
						);
				convertView.setTag ( holder );
			} else {
				holder = (ViewHolder2) convertView.getTag ();

			}
			ImageFolder folder = getFolder ( position );
			if (folder != null) {
				String name = folder.getName ();
				// Only the part after the last slash is shown: "DCIM/Camera" shows "Camera". Split
				// drops trailing empty pieces, so "DCIM/Camera/" also shows "Camera".
				if (name.contains ( "/" )) {
					String[] names = name.split ( "/" );
					holder.folderNameText.setText ( names[names.length
							- 1] );
				} else {
					holder.folderNameText.setText ( name );
				}

				File file = new File ( folder.getCoverPath () );
				Uri pic_uri = Uri.fromFile ( file );
				ImageLoader.getInstance ()
				                       .displayImage (
						                                     pic_uri
								                                     .toString (),
						                                     holder.folderImage );
				
		}
		return convertView;
	}
}
