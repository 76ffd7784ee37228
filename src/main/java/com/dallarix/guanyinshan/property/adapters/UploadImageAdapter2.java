/*
 * Shows thumbnails of images given by file path. For each row, loadImage decodes the file at a
 * reduced sample size. compressBitmap then re-encodes the result as JPEG, lowering the quality
 * until the encoded size in whole kilobytes is 200 or less, and decodes that for display. All of
 * this runs synchronously inside getView, every time a row is bound.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.UploadImageEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter2 extends BaseAdapter {
	
	Context mContext;
	private List<UploadImageEntity> list= new ArrayList<UploadImageEntity>();
	private LayoutInflater mInflater;
	
	
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public UploadImageAdapter2(Context context,List<UploadImageEntity> list){
		this.mContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return list != null ? list.size(): 0;
	}
	
	public UploadImageEntity getItemAt(int position){
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ImageHolder holder;
	        // getImageBitmap returns a file path string, and loadImage decodes that path.
	        UploadImageEntity uploadimage = list.get(position);
	        if (convertView == null) {
	            holder = new ImageHolder();

	            convertView = mInflater.inflate(R.layout.view_post_message_upload_image_item, null);
	            holder.uploadImage = (ImageView) convertView.findViewById(R.id.upload_image);
	            convertView.setTag(holder);
	        } else {
	            holder = (ImageHolder) convertView.getTag();
	        }

            loadImage(uploadimage.getImageBitmap(), holder.uploadImage);
	        return convertView;
	}

	private class ImageHolder {
	    private ImageView uploadImage;

	}
	private void loadImage(String imageUri,ImageView mImageView) {
		 Bitmap bitmap = decodeSampledBitmap(imageUri);
	        // A file that cannot be decoded gives null, and the view is not changed.
	        if (bitmap != null) {
	        	mImageView.setImageBitmap(bitmap);
	            if (!bitmap.isRecycled()) {
	            }
	        }

	        
    }
	//进行压缩处理
		private Bitmap compressBitmap(Bitmap bitmap) {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			// This first pass at quality 100 sets the size that the loop tests.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytestream);
			int options = 100;

			// Each pass clears the stream and re-encodes at the current quality, then lowers it by
			// one. For example, if the first pass is 350 KB, the loop retries at 100, then 99, and
			// so on, until the size in KB (rounded down) is 200 or less.
			while (bytestream.toByteArray().length / 1024 > 200) {
				bytestream.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, bytestream);
				options--;
			}
			return BitmapFactory.decodeStream(new ByteArrayInputStream(bytestream.toByteArray()), null, null);
		}
		
		private Bitmap decodeSampledBitmap(String filePath) {

			BitmapFactory.Options options = new BitmapFactory.Options();

			// A bounds-only decode fills outWidth and outHeight without allocating any pixels.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(filePath, options);

			options.inJustDecodeBounds = false;

			int outWidth = options.outWidth; 

			int outHeight = options.outHeight;

			int inSampleSize = 1;
			

			// Both sides must be larger than 200 px; otherwise the sample size stays at 1.
			if (outWidth > 200 && outHeight > 200) {

				int widthRatio = outWidth;

				int heightRatio = outHeight ;

				// The larger side is divided by 200, plus one. For a 3000x2000 image, 3000/200 + 1
				// gives a requested sample size of 16.
				inSampleSize = widthRatio > heightRatio ? widthRatio / 200 

						+ 1 : heightRatio / 200 + 1;
			}
			if(inSampleSize<=0){
				inSampleSize = 1;
			}
			
			Log.i("be::", inSampleSize + "::::");

			options.inSampleSize = inSampleSize;

			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			if (bitmap != null) {
				// Compression runs after sampling, so it works on the smaller bitmap.
				bitmap = compressBitmap(bitmap);
			}
			return bitmap;

		}
		
}
