/*
 * Wraps either a local File or a jcifs SmbFile behind one type code, and gives both the same name,
 * path, listing, stream and thumbnail operations by switching on that code. The path string is the
 * identity: equals and hashCode compare getPath, and parcelling writes the type and path so the
 * receiving side rebuilds the entry through the path constructor. Listing wraps each visible child
 * in a new entry, so a directory tree is browsed by calling listEntries again on the children.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvatix.launcher.AppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class StorageEntry implements Parcelable {
	// 1 = file on an SMB share, 2 = local file
	public int type;
	public File localFile;
	public SmbFile smbFile;
	public int position = -1;

	/**
	 * A type other than 1 or 2, or an SMB path that is not a valid URL, leaves both file fields
	 * null; the other methods then return empty, null, false or 0.
	 */
	public StorageEntry(String path, int type) {
		this.type = type;
		switch (type) {
		case 2:
			localFile = new File(path);
			break;
		case 1:
			try {
				smbFile = new SmbFile(path);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	public StorageEntry(File file) {
		localFile = file;
		type = 2;
	}

	public StorageEntry(SmbFile file) {
		smbFile = file;
		type = 1;
	}

	public InputStream openInputStream() throws IOException {
		switch (type) {
		default:
			return null;
		case 2:
			return new FileInputStream(localFile);
		case 1:
			return smbFile.getInputStream();
		}
	}

	public String getName() {
		switch (type) {
		case 2:
			return localFile == null ? "" : localFile.getName();
		case 1:
			if (smbFile == null) {
				return "";
			}
			String name = smbFile.getName();
			// jcifs directory names end in a slash, so "photos/" becomes "photos" here.
			if (name.endsWith("/")) {
				name = name.substring(0, name.length() - 1);
			}
			return name;
		default:
			return "";
		}
	}

	/**
	 * Unlike getPath, a missing file gives null here rather than an empty string.
	 */
	public String getParentPath() {
		switch (type) {
		case 2:
			return localFile == null ? null : localFile.getParent();
		case 1:
			return smbFile == null ? null : smbFile.getParent();
		default:
			return null;
		}
	}

	public String getPath() {
		switch (type) {
		case 2:
			return localFile == null ? "" : localFile.getPath();
		case 1:
			return smbFile == null ? "" : smbFile.getPath();
		default:
			return "";
		}
	}

	@Override
	public boolean equals(Object o) {
		// Entries compare by path alone, so a local entry and an SMB entry with the same path
		// string are equal, and all entries without a file share the same empty path and equal one
		// another.
		if (o instanceof StorageEntry) {
			return TextUtils.equals(getPath(),
					((StorageEntry) o).getPath());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	/**
	 * Unlike the type field, this reports 0 when the wrapped file is missing, for example after a
	 * malformed SMB URL.
	 */
	public int getType() {
		switch (type) {
		case 2:
			if (localFile != null) {
				return 2;
			} else {
				return 0;
			}
		case 1:
			if (smbFile != null) {
				return 1;
			} else {
				return 0;
			}
		default:
			return 0;
		}
	}

	public boolean isDirectory() {
		switch (type) {
		case 2:
			if (localFile != null) {
				return localFile.isDirectory();
			} else {
				return false;
			}
		case 1:
			if (smbFile != null) {
				try {
					return smbFile.isDirectory();
				} catch (SmbException e) {
					e.printStackTrace();
				}
			}
			return false;
		default:
			return false;
		}
	}

	/**
	 * Returns null when the file is missing, cannot be listed, or (for SMB) the listing throws; an
	 * empty directory gives an empty array. Hidden children are dropped in both branches.
	 */
	public StorageEntry[] listEntries() {
		switch (type) {
		case 2:
			if (localFile != null) {
				File[] list = localFile.listFiles();
				if (list == null) {
					return null;
				}

				ArrayList<StorageEntry> entries = new ArrayList<>();
				for (int i=0; i<list.length; i++) {
					if (!list[i].isHidden()) {
						entries.add(new StorageEntry(list[i]));
					}
				}
				StorageEntry[] result = new StorageEntry[entries.size()];
				for (int i=0; i<entries.size(); i++) {
					result[i] = entries.get(i);
				}
				return result;
			} else {
				return null;
			}
		case 1:
			if (smbFile != null) {
				try {
					SmbFile[] list = smbFile.listFiles();
					if (list == null) {
						return null;
					}

					ArrayList<StorageEntry> entries = new ArrayList<>();
					for (int i=0; i<list.length; i++) {
						if (!list[i].isHidden()) {
							entries.add(new StorageEntry(list[i]));
						}
					}
					StorageEntry[] result = new StorageEntry[entries.size()];
					for (int i=0; i<entries.size(); i++) {
						result[i] = entries.get(i);
					}
					return result;
				} catch (SmbException e) {
					e.printStackTrace();
				}
				return null;
			} else {
				return null;
			}
		default:
			return null;
		}
	}

	/**
	 * Local files decode on the executor and report through onThumbnailLoaded. SMB files go
	 * through the app's image loader on the calling thread and report through
	 * onCachedThumbnailLoaded, either at once when the loader returns a bitmap or later through
	 * its listener. Null bitmaps and failures are never reported.
	 */
	public void loadThumbnail(final ImageLoadCallback<Bitmap, Void> callback,
			final BitmapFactory.Options options) {
		switch (type) {
		case 2:
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bitmap;
						// Without options the decode gets 0 by 0; otherwise the outWidth and
						// outHeight of the options are passed as the size.
						if (options == null) {
							bitmap = ImageDecoder.decodeFileThumbnail(localFile.getPath(), 0, 0);
						} else {
							bitmap = ImageDecoder.decodeFileThumbnail(localFile.getPath(), options.outWidth, options.outHeight);
						}
						if (bitmap != null && callback != null) {
							callback.onThumbnailLoaded(StorageEntry.this, bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case 1:
			try {
				// The cache key appends "/true" when options is null and "/false" otherwise, so a
				// share file decoded with and without options is cached under two keys. Two
				// separate input streams are opened for the loader.
				Bitmap bitmap = AppGlobal.instance.getImageLoader().decodeStream(smbFile.getPath() + (options == null ? "/true" : "/false"), smbFile.getInputStream(), smbFile.getInputStream(), new ImageLoadListener() {
					@Override
					public void onImageLoaded(String key, Bitmap bitmap) {
						if (bitmap != null && callback != null) {
							callback.onCachedThumbnailLoaded(StorageEntry.this, bitmap);
						}
					}

					@Override
					public void onImageLoadFailed(String key, String error) {
					}
				}, options);
				if (bitmap != null) {
					callback.onCachedThumbnailLoaded(StorageEntry.this, bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public static final Parcelable.Creator<StorageEntry> CREATOR = new Parcelable.Creator<StorageEntry>() {
		@Override
		public StorageEntry createFromParcel(Parcel in) {
			// Reads the type before the path, the same order writeToParcel writes them; position
			// is not carried over.
			int type = in.readInt();
			String path = in.readString();
			return new StorageEntry(path, type);
		}

		@Override
		public StorageEntry[] newArray(int size) {
			return new StorageEntry[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		switch (type) {
		case 2:
			out.writeString(localFile.getPath());
			break;
		case 1:
			out.writeString(getPath());
			break;
		}
	}
}
