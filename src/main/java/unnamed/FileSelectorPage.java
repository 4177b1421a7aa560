/*
 * Browses one folder tree, either local or on a remote SMB share, as a grid of entries beside a
 * detail panel. onResume reads the page arguments, resets navigation and opens the root.
 * openFolder fills currentFiles, which the adapter, the listeners and previewHandler all read, and
 * pushes the folder it leaves on pathStack so goBack can restore it. Selecting an item fills the
 * detail panel at once and posts a delayed message to previewHandler for the preview image.
 * Clicking a folder descends into it, clicking a file starts a viewer, and back and enter keys
 * arrive through onKeyEvent to drive the same navigation.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.ImagePreviewActivity;
import com.calvatix.launcher.R;
import com.calvatix.launcher.fileselector.data.service.RemoteMediaPlayService;
import com.calvatix.launcher.frame.view.FileSelectorFocusView;
import com.calvatix.launcher.frame.view.RotateView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Stack;

import jcifs.smb.SmbException;

public class FileSelectorPage extends DrawerPanel {

  /**
   * Detail panel views, filled by showFileDetails and the selection listener and cleared when
   * nothing is selected or the listing is null.
   */
  public ImageView previewImage;
  public TextView nameText;
  public TextView typeText;
  public TextView infoText;
  public TextView resolutionText;

  /**
   * Labels read from string resources in createView: typeLabelPrefix starts every type line,
   * resolutionLabel starts the width*height line, and folderLabel names the type of a directory.
   */
  public String typeLabelPrefix;
  public String resolutionLabel;
  public String folderLabel;

  public ImageView iconView;
  public TextView titleText;

  public GridView fileGrid;

  public FileSelectorFocusView focusView;

  /**
   * Root path and title of the tree, taken from the arguments in onResume; while rootPath is null
   * no folder is opened.
   */
  public String rootPath = null;
  public String rootName = null;
  // 1: remote (SMB) share, 2: local storage
  public int pageType = 2;

  /**
   * Folders above currentFolder, with the nearest parent on top; openFolder pushes the folder it
   * leaves and goBack pops it, so the stack is empty while the root is shown.
   */
  public Stack<StorageEntry> pathStack = new Stack<>();
  public FileListAdapter listAdapter = null;

  /**
   * currentFiles is the listing of currentFolder and is null when that folder does not exist or is
   * not a directory, which the adapter shows as an empty grid.
   */
  public StorageEntry currentFolder = null;
  public StorageEntry[] currentFiles = null;

  /**
   * Width and height as strings, printed by message 2 of previewHandler as resolutionLabel + width
   * + "*" + height.
   */
  public String[] resolutionParts = new String[2];

  /**
   * Position of the last clicked item, reselected by goBack; it is a single value, so after
   * clicking item 3 in the root and then item 5 in a subfolder, every later goBack selects
   * position 5.
   */
  public int selectedPosition = 0;
  /**
   * Keeps the focus frame and detail panel on the selected item; openFolder and goBack also call
   * it directly with a null parent and view, so it must not use either.
   */
  public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      focusView.setFocusRect(selectedItemRect(FileSelectorPage.this));

      // A null listing clears the panel and cancels any pending preview message.
      if (currentFiles == null) {
        previewImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        nameText.setText("");
        typeText.setText("");
        infoText.setText("");
        resolutionText.setText("");
        if (previewHandler != null) {
          previewHandler.removeMessages(1);
        }
      } else if (currentFiles.length > 0 && position >= 0 && position < currentFiles.length) {
        StorageEntry file = currentFiles[position];

        showFileDetails(FileSelectorPage.this, file);

        // Folders get a fixed folder image and no delayed preview, so a pending preview for an
        // earlier item is cancelled.
        if (file.isDirectory()) {
          previewImage.setImageResource(R.drawable.file_select_preview_folder);
          if (previewHandler != null) {
            previewHandler.removeMessages(1);
          }
        } else {
          previewImage.setImageResource(R.drawable.file_select_preview_file);

          // Cancelling before posting keeps at most one preview pending; with the 500 ms delay,
          // moving quickly across ten files loads only the one the selection stops on.
          if (previewHandler != null) {
            previewHandler.removeMessages(1);
          }
          if (previewHandler != null) {
            Message msg = previewHandler.obtainMessage();
            msg.what = 1;
            // Only the position travels in the message, so the handler looks the entry up again in
            // currentFiles when it runs.
            msg.arg1 = position;
            previewHandler.sendMessageDelayed(msg, 500);
          }
        }
      }
    }

    // Clears the focus frame and panel and drops the pending preview, as for a null listing.
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
      focusView.setFocusRect(null);
      previewImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
      nameText.setText("");
      typeText.setText("");
      infoText.setText("");
      resolutionText.setText("");
      if (previewHandler != null) {
        previewHandler.removeMessages(1);
      }
    }
  };
  public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      // Clicks outside the current listing, or on an empty or null listing, are ignored.
      if (currentFiles == null || currentFiles.length <= 0 || position < 0 || position >= currentFiles.length) {
        return;
      }

      // Stored before branching so goBack can reselect this item after the folder opened here is
      // left.
      selectedPosition = position;

      StorageEntry file = currentFiles[position];

      if (file.isDirectory()) {
        openFolder(file);
      } else {
        // Starting a viewer needs the host activity; without it, file clicks do nothing.
        if (activity == null) {
          return;
        }
        switch(file.type){
          case 1: // remote (SMB) file
            if (file.smbFile != null) {
              // The file kind comes only from the name's extension; mimeInfo.type picks the action
              // and mimeInfo.label later serves as the MIME type.
              ItemInfo mimeInfo = MimeUtils.getMimeInfo(MimeUtils.getExtension(file.getName()));
              switch (mimeInfo.type) {
                case 4: { // package
                  try {
                    // An SmbException here shows a toast instead of opening the file.
                    Analytics.openRemoteFile(FileSelectorPage.this, file.smbFile);
                  } catch (SmbException e) {
                    e.printStackTrace();
                    LauncherUtils.showToast("远程文件访问失败，暂无法打开");
                  }
                  break;
                }
                case 1: { // image
                  try {
                    // The entry itself goes in the "my_file" extra; any failure to start the
                    // preview is ignored silently.
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("my_file", file);
                    activity.startActivity(intent);
                  } catch (Exception e) {
                  }
                  break;
                }
                case 3: { // video, streamed through the local proxy
                  StringBuilder builder = new StringBuilder();
                  builder.append("http://").append(ImageDecoder.loopbackAddress).append(":").append(ImageDecoder.totalBytes).append("/").append("smb=");
                  String smbPath = file.getPath().substring(6);
                  try {
                    // Form encoding in UTF-8 turns slashes into %2F and spaces into +, so the
                    // whole share path becomes a single URL segment; if encoding fails, the raw
                    // path is appended.
                    smbPath = URLEncoder.encode(smbPath, "UTF-8");
                  } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                  }
                  builder.append(smbPath);
                  try {
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    // The player is chosen by the MIME label from MimeUtils; if no handler accepts
                    // it, the exception shows a toast.
                    videoIntent.setDataAndType(Uri.parse(builder.toString()), mimeInfo.label);
                    activity.startActivity(videoIntent);
                  } catch (Exception e) {
                    LauncherUtils.showToast("无法识别文件类型，暂无法打开");
                  }
                  break;
                }
                default:
                  // Remote files of types other than 1, 3 and 4 only show a toast.
                  LauncherUtils.showToast("远程文件暂不支持打开功能");
                  break;
              }
            }
            break;
          case 2: // local file
            if (file.localFile != null) {
              ItemInfo mimeInfo = MimeUtils.getMimeInfo(MimeUtils.getExtension(file.getName()));
              // Local images use the in-app preview; every other local file is handed to the
              // system by MIME type.
              if (1 == mimeInfo.type) {
                try {
                  Intent intent = new Intent(activity, ImagePreviewActivity.class);
                  intent.putExtra("my_file", file);
                  activity.startActivity(intent);
                } catch (Exception e) {
                }
              } else {
                File localFile = file.localFile;
                String name = localFile.getName();
                String encodedName;
                try {
                  // Decoding before encoding keeps an already percent-encoded name from being
                  // encoded twice and gives getFileExtensionFromUrl a URL-safe string: "a b.mp4"
                  // becomes "a+b.mp4" and yields "mp4". A malformed % sequence makes decode throw,
                  // and the raw name is encoded instead.
                  encodedName = name == null ? "" : URLEncoder.encode(URLDecoder.decode(name));
                } catch (IllegalArgumentException e) {
                  encodedName = URLEncoder.encode(name);
                }
                String ext = MimeTypeMap.getFileExtensionFromUrl(encodedName);
                // MKV files are looked up as mp4, so they open with the mp4 video MIME type.
                if ("mkv".equals(ext.toLowerCase())) {
                  ext = "mp4";
                }
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                // Without a MIME type no viewer can be picked, so only a toast is shown.
                if (mimeType != null) {
                  try {
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(localFile), mimeType);
                    activity.startActivity(intent);
                  } catch (Exception e) {
                    e.printStackTrace();
                    LauncherUtils.showToast("无法识别文件类型，暂无法打开");
                  } catch (Error er) {
                    er.printStackTrace();
                    LauncherUtils.showToast("无法识别文件类型，暂无法打开");
                  }
                } else {
                  LauncherUtils.showToast("无法识别文件类型，暂无法打开");
                }
              }
            }
            break;
        }
      }
    }
  };

  public AlertDialog alertDialog = null;
  public RotateView rotateView = null;

  /** Shows the preview image of the selected file after a short delay. */
  public Handler previewHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Message 1 carries a grid position in arg1 and sets the preview for that entry; message 2
      // shows resolutionParts. The handler is built with the page, so both run on that thread's
      // looper and may touch views.
      switch (msg.what) {
        case 1: {
          int pos = msg.arg1;
          // The position is checked against the current listing before indexing, since the message
          // was posted up to 500 ms earlier.
          if (pos < currentFiles.length) {
            final StorageEntry smbFile = currentFiles[pos];
            ItemInfo mimeInfo = MimeUtils.getMimeInfo(MimeUtils.getExtension(smbFile.getName()));
            switch (mimeInfo.type) {
              case 0: {
                previewImage.setImageResource(R.drawable.file_select_preview_file);
                break;
              }
              case 1: { // image
                previewImage.setImageResource(R.drawable.file_select_preview_image);
                // The callback applies the bitmap only when it is non-null and reports this same
                // entry object; otherwise the placeholder image stays.
                smbFile.loadThumbnail(new ImageLoadCallback() {
                  @Override
                  public void onResult(StorageEntry file, Object result) {
                    Bitmap bitmap = (Bitmap) result;
                    if (null != bitmap && null != file && file == smbFile) {
                      previewImage.setImageBitmap(bitmap);
                    }
                  }
                }, null);
                break;
              }
              case 2: { // audio
                previewImage.setImageResource(R.drawable.file_select_preview_audio);
                break;
              }
              case 3: { // video
                previewImage.setImageResource(R.drawable.file_select_preview_video);
                ImageLoadCallback callback = new ImageLoadCallback() {
                  @Override
                  public void onResult(StorageEntry file, Object result) {
                    Bitmap bitmap = (Bitmap) result;
                    if (null != bitmap && null != file && file == smbFile) {
                      previewImage.setImageBitmap(bitmap);
                    }
                  }
                };
                // Video frames here, and package icons below, are loaded on the pool only for
                // local entries (type 2); remote ones keep the placeholder image.
                if (smbFile.type == 2) {
                  ThreadPool.getInstance().execute(new ThumbnailLoadTask(smbFile, callback));
                }
                break;
              }
              case 4: { // package
                previewImage.setImageResource(R.drawable.file_select_preview_apk);
                ImageLoadCallback callback = new ImageLoadCallback() {
                  @Override
                  public void onResult(StorageEntry file, Object result) {
                    Drawable icon = (Drawable) result;
                    if (null != icon && null != file && file == smbFile) {
                      previewImage.setImageDrawable(icon);
                    }
                  }
                };
                if (smbFile.type == 2) {
                  ThreadPool.getInstance().execute(new IconLoader(smbFile, activity, callback));
                }
                break;
              }
            }
          }
          break;
        }
        case 2: {
          // For example, with resolutionParts {"1920", "1080"} the text becomes resolutionLabel +
          // "1920*1080".
          resolutionText.setText(resolutionLabel + resolutionParts[0] + "*" + resolutionParts[1]);
          break;
        }
      }
    }
  };

  public FileSelectorPage(Activity activity) {
    super(activity);
  }

  /**
   * Inflates the page, binds the views and labels, scales the layout and wires the grid; the
   * adapter and listeners are attached last because they read the fields bound above.
   */
  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.file_selector_page, container, false);

    view.findViewById(R.id.file_select_page_right);
    view.findViewById(R.id.file_select_page_left);
    previewImage = (ImageView) view.findViewById(R.id.file_select_preview);

    nameText = (TextView) view.findViewById(R.id.file_select_name_show);
    typeText = (TextView) view.findViewById(R.id.file_select_type_show);
    infoText = (TextView) view.findViewById(R.id.file_select_info_show);
    resolutionText = (TextView) view.findViewById(R.id.file_select_resolution_show);

    iconView = (ImageView) view.findViewById(R.id.file_select_title_icon);
    titleText = (TextView) view.findViewById(R.id.file_select_title_text);

    fileGrid = (GridView) view.findViewById(R.id.file_select_grid);
    focusView = (FileSelectorFocusView) view.findViewById(R.id.file_select_grid_focus);

    typeLabelPrefix = activity.getString(R.string.calvatix_setting_remote_storage_type);
    activity.getString(R.string.calvatix_setting_remote_storage_size);
    resolutionLabel = activity.getString(R.string.calvatix_setting_remote_storage_pixel);
    folderLabel = activity.getString(R.string.calvatix_setting_remote_storage_doc);

    // The layout is designed for 1280×720 and scaled to the screen; the grid spacing below is
    // scaled from 18 design units.
    ScreenScaler.getInstance(1280, 720).scaleView(view, false);

    fileGrid.setVerticalSpacing(ScreenScaler.defaultInstance.scaleWidth(18));

    fileGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The focus frame is shown only while the grid has focus, and is placed on the selected
        // child or removed with a null rect.
        focusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        if (hasFocus) {
          focusView.setFocusRect(selectedItemRect(FileSelectorPage.this));
        } else {
          focusView.setFocusRect(null);
        }
      }
    });

    listAdapter = new FileListAdapter();
    fileGrid.setAdapter(listAdapter);
    fileGrid.setOnItemClickListener(itemClickListener);
    fileGrid.setOnItemSelectedListener(itemSelectedListener);

    return view;
  }

  /**
   * Bounds of the grid's selected child in the grid's own coordinates, or null when nothing is
   * selected.
   */
  public static Rect selectedItemRect(FileSelectorPage page) {
    View selected = page.fileGrid.getSelectedView();
    return selected != null ? new Rect(selected.getLeft(), selected.getTop(), selected.getRight(), selected.getBottom()) : null;
  }

  /**
   * Lists a folder only if it exists and is a directory; a missing folder, an SmbException while
   * checking, or an entry type other than 1 or 2 all give null, which the grid shows as empty.
   */
  public final StorageEntry[] listChildren(StorageEntry parent) {
    boolean flagExist = false;
    switch (parent.type){
      case 2:
        if (parent.localFile != null) {
          flagExist = parent.localFile.exists();
        }
        break;
      case 1:
        if (parent.smbFile != null) {
          try {
            flagExist = parent.smbFile.exists();
          } catch (SmbException e) {
            e.printStackTrace();
          }
        }
        break;
    }

    StorageEntry[] entries = null;
    if (flagExist && parent.isDirectory()) {
      entries = parent.listEntries();
    }

    return entries;
  }

  /**
   * Open the given directory and it's content will shown on the grid 展示下级子目录内容
   * @param newFolder Folder to open.
   */
  public final void openFolder(StorageEntry newFolder) {
    // A null folder skips the listing, so currentFiles keeps the old entries while currentFolder
    // becomes null.
    if (newFolder != null) {
      currentFiles = listChildren(newFolder);
      listAdapter.notifyDataSetChanged();

      fileGrid.setSelection(0);
      // The listener is called directly with position 0 so the detail panel and the pending
      // preview follow the new listing right away.
      itemSelectedListener.onItemSelected(null, null, 0, 0);
    }

    // The folder being left is pushed before currentFolder is replaced, so the stack top is its
    // parent; nothing is pushed when opening the root from a null currentFolder.
    if (currentFolder != null) {
      pathStack.push(currentFolder);
    }
    currentFolder = newFolder;
  }

  /**
   * Back to the content of parent directory.
   */
  public final boolean goBack() {
    // Returns false at the root, letting the caller handle the key itself; otherwise the parent is
    // listed again and the remembered selectedPosition is reselected.
    if (!pathStack.isEmpty()) {
      currentFolder = pathStack.pop();
      if (currentFolder != null) {
        currentFiles = listChildren(currentFolder);
        listAdapter.notifyDataSetChanged();

        fileGrid.setSelection(selectedPosition);
        itemSelectedListener.onItemSelected(null, null, selectedPosition, selectedPosition);
        return true;
      }
    }
    return false;
  }

  /**
   * Fills the name, type and resolution lines for one entry. The name drops its last extension:
   * "movie.final.mp4" shows as "movie.final", a name without a dot shows whole, and a name ending
   * in a separator or "." shows empty.
   */
  public static void showFileDetails(FileSelectorPage page, StorageEntry file) {
    ItemInfo mimeInfo = MimeUtils.getMimeInfo(MimeUtils.getExtension(file.getName()));
    String fname = file.getName();
    if (!(fname.endsWith(File.separator) || fname.endsWith("."))) {
      if (fname.contains(".")) {
        String ext = fname.substring(fname.lastIndexOf("."));
        fname = fname.substring(0, fname.length() - ext.length());
      }
    } else {
      fname = null;
    }
    page.nameText.setText(fname);

    if (file.isDirectory()) {
      // Directories hide infoText; other files show it again.
      page.infoText.setVisibility(View.GONE);
    } else {
      page.infoText.setVisibility(View.VISIBLE);
    }

    // On a remote page (pageType 1), audio, image and video leave the resolutionText visibility as
    // the previous entry set it, and only local images start loading the pixel size.
    switch (mimeInfo.type) {
      case 4: {
        page.typeText.setText(page.typeLabelPrefix + "安装包");
        page.resolutionText.setVisibility(View.GONE);
        page.resolutionText.setText("");
        break;
      }
      case 2: {
        page.typeText.setText(page.typeLabelPrefix + "音频");
        if (page.pageType == 2) {
          page.resolutionText.setVisibility(View.GONE);
        }
        break;
      }
      case 0: {
        page.resolutionText.setVisibility(View.GONE);
        // The type comes from the name, so a directory whose name has a media extension is
        // labelled by that type; the folder label is used only while a listing is loaded.
        if (file.isDirectory() && null != page.currentFiles) {
          page.typeText.setText(page.typeLabelPrefix + page.folderLabel);
        } else {
          page.typeText.setText(page.typeLabelPrefix + "文件");
        }
        page.resolutionText.setText("");
        break;
      }
      case 1: {
        page.typeText.setText(page.typeLabelPrefix + "图片");

        if (page.pageType == 2) {
          page.resolutionText.setVisibility(View.VISIBLE);
          // The image size is read on the thread pool by SizeLoaderTask, which is given the page
          // and the entry.
          ThreadPool.getInstance().execute(new SizeLoaderTask(page, file));
        }
        break;
      }
      case 3: {
        page.typeText.setText(page.typeLabelPrefix + "视频");
        if (page.pageType == 2) {
          page.resolutionText.setVisibility(View.VISIBLE);
          page.resolutionText.setText("");
        }
        break;
      }
    }
  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    // Only key-down events are handled here; key-up events and unmatched keys go to the base
    // class.
    if(event.getAction() == KeyEvent.ACTION_DOWN) {
      int keyCode = event.getKeyCode();
      switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_ESCAPE:
          // At the root, goBack returns false and the key falls through to the base class.
          if(goBack()) {
            return true;
          }
          break;
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
          // When the back icon in the activity has focus, enter goes up a level; otherwise it
          // clicks the grid's selected item, which runs itemClickListener.
          View backView = activity.findViewById(R.id.file_selector_page_icon);
          if (backView.isFocused()) {
            return goBack();
          } else {
            return fileGrid.performItemClick(fileGrid.getSelectedView(), fileGrid.getSelectedItemPosition(), 0);
          }
        case KeyEvent.KEYCODE_DPAD_UP:
          // Up and down are passed straight to the grid, and its result is returned.
          return fileGrid.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_DPAD_DOWN:
          return fileGrid.onKeyDown(keyCode, event);
      }
    }
    return super.onKeyEvent(event);
  }

  @Override
  public void onStart() {
    super.onStart();
    // pageType still holds the value read in the last onResume and starts at 2, so the very first
    // start stops no service; on remote pages onResume starts the service again.
    if (pageType == 1) {
      activity.stopService(new Intent(activity, RemoteMediaPlayService.class));
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // While arguments are set, navigation is reset on every resume: currentFolder and the stack
    // are cleared so the root below is reopened. Without arguments, the page returns to the folder
    // it was showing.
    if(arguments != null) {
      pageType = arguments.getInt("type");
      rootName = arguments.getString("root_name");
      rootPath = arguments.getString("root_path");

      // The title shows the root that the arguments name, so it is set once they are read.
      switch (pageType) {
        case 1: {
          iconView.setImageResource(R.drawable.file_select_title_remote);
          break;
        }
        case 2: {
          iconView.setImageResource(R.drawable.file_select_title_local);
          break;
        }
      }

      titleText.setText(rootName);

      currentFolder = null;
      pathStack.clear();
    }

    if (pageType == 1) {
      activity.startService(new Intent(activity, RemoteMediaPlayService.class));
    }

    // The root is opened only when no folder is current, which is the case after a reset or on the
    // first resume.
    if (currentFolder == null && rootPath != null) {
      StorageEntry rootFile = new StorageEntry(rootPath, pageType);
      openFolder(rootFile);
    }

    fileGrid.requestFocus();
  }

  /**
   * Serves currentFiles to the grid; count and items follow that array, so notifyDataSetChanged
   * must be called whenever it is replaced.
   */
  public class FileListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return currentFiles == null ? 0 : currentFiles.length;
    }

    @Override
    public Object getItem(int position) {
      return currentFiles == null ? null : currentFiles[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final Activity activity = FileSelectorPage.this.activity;

      ViewHolder holder;
      View view;
      if (convertView == null) {
        ScreenScaler scaler = ScreenScaler.getInstance(1280, 720);

        holder = new ViewHolder();

        RelativeLayout root = new RelativeLayout(activity);
        // Sizes are in 1280×720 design units scaled to the screen: a 90-unit row with 5-unit
        // padding, a 104×80 icon, and 26- and 20-unit text.
        root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, scaler.scaleWidth(90)));
        root.setPadding(scaler.scaleWidth(5), scaler.scaleWidth(5), scaler.scaleWidth(5), scaler.scaleWidth(5));
        view = root;

        holder.icon = new ImageView(activity);
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.icon.setId(R.id.file_select_list_item_icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(scaler.scaleWidth(104), scaler.scaleWidth(80));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.rightMargin = scaler.scaleWidth(18);

        holder.titleView = new TextView(activity);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(26.0F));
        // Alpha 0xCC here and 0x99 below give white at about 80% and 60% opacity.
        holder.titleView.setTextColor(0xCCFFFFFF);
        holder.titleView.setId(R.id.file_select_list_item_title);
        holder.titleView.setSingleLine();
        holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.file_select_list_item_icon);
        titleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.file_select_list_item_icon);
        titleParams.rightMargin = scaler.scaleWidth(15);

        holder.subtitleView = new TextView(activity);
        holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(20.0F));
        holder.subtitleView.setTextColor(0x99FFFFFF);
        RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(-2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subParams.addRule(RelativeLayout.RIGHT_OF, R.id.file_select_list_item_icon);
        subParams.addRule(RelativeLayout.BELOW, R.id.file_select_list_item_title);
        subParams.topMargin = scaler.scaleWidth(12);

        holder.arrowView = new ImageView(activity);
        holder.arrowView.setImageResource(R.drawable.file_select_list_arrow);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(-2, -2);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);

        root.addView(holder.icon, iconParams);
        root.addView(holder.titleView, titleParams);
        root.addView(holder.subtitleView, subParams);
        root.addView(holder.arrowView, arrowParams);

        view.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
        view = convertView;
      }

      // A position outside the listing returns the row unchanged, still showing whatever it last
      // held.
      StorageEntry file = currentFiles == null || position >= currentFiles.length ? null : currentFiles[position];
      if (file == null) {
        return view;
      }

      if (file.isDirectory()) {
        holder.icon.setImageResource(R.drawable.file_select_icon_folder);
        holder.titleView.setText(file.getName());
        // the child count is computed once and cached on the entry
        if (file.position == -1) {
          StorageEntry[] children = file.listEntries();
          if (children != null) {
            file.position = children.length;
          }
        }
        holder.subtitleView.setText(activity.getResources().getString(R.string.calvatix_file_selector_directory_content,
          file.position == -1 ? 0 : file.position));
        holder.arrowView.setVisibility(View.VISIBLE);
        // Clearing holder.file marks a recycled row as a folder, so the thumbnail branch below
        // runs only for files.
        holder.file = null;
      } else {
        holder.icon.setImageResource(R.drawable.file_select_icon_file);
        holder.titleView.setText(file.getName());
        holder.subtitleView.setText(activity.getResources().getString(R.string.calvatix_file_selector_file_content,
          file.getName().substring(file.getName().lastIndexOf(".") + 1)));
        holder.arrowView.setVisibility(View.INVISIBLE);
        holder.file = file;

        // fholder is the holder bound above, read back from the tag and handed to the load
        // listeners.
        final ViewHolder fholder = (ViewHolder) view.getTag();
        if (fholder.file != null) {
          ItemInfo info = MimeUtils.getMimeInfo(MimeUtils.getExtension(fholder.file.getName()));
          switch (info.type) {
            case 0: {
              fholder.icon.setImageResource(R.drawable.file_select_icon_file);
              break;
            }
            case 1: { // image
              fholder.icon.setImageResource(R.drawable.file_select_icon_image);
              // The icon's current size is passed as the decode options; before the row is laid
              // out, both are 0.
              BitmapFactory.Options options = new BitmapFactory.Options();
              options.outWidth = fholder.icon.getWidth();
              options.outHeight = fholder.icon.getHeight();
              fholder.file.loadThumbnail(new ThumbnailLoadListener(this, fholder), options);
              break;
            }
            case 2: { // audio
              fholder.icon.setImageResource(R.drawable.file_select_icon_audio);
              break;
            }
            case 3: { // video
              fholder.icon.setImageResource(R.drawable.file_select_icon_video);
              StorageEntry entry = fholder.file;
              ThumbnailLoadListener listener = new ThumbnailLoadListener(this, fholder);
              // Video frames and package icons load on the pool only for local entries; remote
              // rows keep the type icon.
              if (entry.type == 2) {
                ThreadPool.getInstance().execute(new ThumbnailLoadTask(entry, listener));
              }
              break;
            }
            case 4: { // package
              fholder.icon.setImageResource(R.drawable.file_select_icon_apk);
              StorageEntry entry = fholder.file;
              DrawableLoadListener listener = new DrawableLoadListener(this, fholder);
              if (entry.type == 2) {
                ThreadPool.getInstance().execute(new IconLoader(entry, activity, listener));
              }
              break;
            }
          }
        }
      }

      return view;
    }

    /**
     * file holds the entry this row was last bound to, and is null for folder rows.
     */
    public class ViewHolder {
      public ImageView icon;
      public TextView titleView;
      public TextView subtitleView;
      public ImageView arrowView;
      public StorageEntry file;

    }
  }

}
