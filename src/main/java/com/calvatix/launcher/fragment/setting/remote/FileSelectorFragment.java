/*
 * Browses a tree of FileNode entries from a root path given in the arguments. It shows the current
 * directory's children in a grid and the selected entry's details in a side panel. navigateTo
 * lists a directory into currentItems and pushes the previous directory onto a history stack, and
 * Back pops that stack to list the parent again. The adapter, listeners, handler and runnables are
 * separate classes that reach the fragment's views and state through the static accessors. A
 * delayed handler message drives a progress dialog with a rotating view, and type 1 also keeps a
 * media play service running between onCreate and onDestroy.
 */
package com.calvatix.launcher.fragment.setting.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fileselector.data.service.RemoteMediaPlayService;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.FileSelectorFocusView;
import com.calvatix.launcher.view.RotateView;

import java.util.Stack;

import unnamed.FileDialogDismissListener;
import unnamed.FileDialogShowListener;
import unnamed.FileGridAdapter;
import unnamed.FileItemClickListener;
import unnamed.FileItemSelectedListener;
import unnamed.FileNode;
import unnamed.FileSelectorHandler;
import unnamed.FileTypeHelper;
import unnamed.FileTypeInfo;
import unnamed.ProgressPostRunnable;
import unnamed.ScreenScale;
import unnamed.ThumbnailLoadRunnable;

public class FileSelectorFragment extends BaseFragment
{
    private String rootPath = null;
    private String rootName = null;

    private ImageView iconImage;
    private TextView nameText;
    private TextView typeText;
    private TextView detailText;
    private TextView extraText;

    private ImageView typeIcon;
    private TextView titleText;
    private GridView gridView;
    private FileSelectorFocusView focusView;

    /**
     * Source kind from the arguments. Value 1 starts RemoteMediaPlayService and sets the dlna
     * icon. Value 2 sets the screen icon and enables the extra text and thumbnail work in
     * showFileInfo.
     */
    private int type = 2;
    /**
     * Directories visited before currentDir, most recent on top, popped by Back.
     */
    private Stack<FileNode> history = new Stack<>();

    private FileGridAdapter gridAdapter = null;
    private FileNode currentDir = null;
    /**
     * Children of currentDir, read by the adapter through getCurrentItems. It is null when the
     * directory cannot be read or is not a directory.
     */
    private FileNode[] currentItems = null;
    /**
     * Two-slot array handed out by getPathNames. Nothing in this class writes into it.
     */
    private String[] pathNames = new String[2];

    private String itemPrefix;
    private String emptyLabel;
    private String rootLabel;
    private String folderLabel;

    /**
     * Grid position stored through setSelectedPosition and restored when Back returns to a
     * directory.
     */
    private int selectedPosition = 0;

    private AdapterView.OnItemSelectedListener itemSelectedListener = new FileItemSelectedListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
    /**
     * Set to null in onDestroy. Each use in this class checks for null first, so progress calls
     * made after destroy do nothing.
     */
    private Handler handler = new FileSelectorHandler(this);
    /**
     * Null whenever no progress dialog is held. hideProgress clears it.
     */
    AlertDialog progressDialog = null;
    /**
     * Replaced with each new dialog and kept after hide. updateProgress needs it together with a
     * showing dialog.
     */
    public RotateView rotateView = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        rootPath = arguments.getString("root_path");
        rootName = arguments.getString("root_name");
        // getInt returns 0 when the key is missing, which overrides the field's default of 2 and
        // matches neither icon case.
        type = arguments.getInt("type");

        // The service started here is stopped in onDestroy under the same type check.
        if (type == 1)
        {
            Activity activity = getActivity();
            activity.startService(new Intent(activity, RemoteMediaPlayService.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.file_list_browser, container, false);

        View fileInfoWrap = v.findViewById(R.id.file_info_wrap);
        View storageWrap = v.findViewById(R.id.storage_wrap);

        iconImage = (ImageView) v.findViewById(R.id.file_icon);
        nameText = (TextView) v.findViewById(R.id.file_name);
        typeText = (TextView) v.findViewById(R.id.file_type);
        detailText = (TextView) v.findViewById(R.id.file_detail);
        extraText = (TextView) v.findViewById(R.id.file_extra);

        typeIcon = (ImageView) v.findViewById(R.id.storage_icon);
        titleText = (TextView) v.findViewById(R.id.storage_name);
        gridView = (GridView) v.findViewById(R.id.storage_list);
        focusView = (FileSelectorFocusView) v.findViewById(R.id.focus_view);

        itemPrefix = getString(R.string.fs_list_item);
        emptyLabel = getString(R.string.fs_list_empty);
        rootLabel = getString(R.string.fs_root);
        folderLabel = getString(R.string.fs_dir);

        scaleViewLayout(v);
        scaleViewLayout(fileInfoWrap);
        scaleViewLayout(storageWrap);

        scaleViewLayoutRaw(iconImage);
        scaleViewLayout(nameText);
        scaleViewLayout(typeText);
        scaleViewLayout(detailText);
        scaleViewLayout(extraText);

        scaleViewLayout(typeIcon);
        scaleViewLayout(titleText);
        scaleViewLayout(gridView);
        scaleViewLayout(focusView);

        // The 18-unit row spacing goes through ScreenScale so that it matches the scaled layout.
        gridView.setVerticalSpacing(ScreenScale.getInstance().scale(18));

        switch (type)
        {
            case 1:
                typeIcon.setImageResource(R.drawable.file_dlna_mini);
                break;
            case 2:
                typeIcon.setImageResource(R.drawable.file_screen_mini);
                break;
        }

        titleText.setText(rootName);
        // The adapter gets this fragment and reads its items through the static accessors, so it
        // must be set before navigateTo notifies it.
        gridAdapter = new FileGridAdapter(this);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemSelectedListener(itemSelectedListener);

        return v;
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onResume()
    {
        super.onResume();

        setLauncherTitle(getResources().getString(R.string.clock_clear_text));

        // The root is listed only on the first resume. Later resumes keep the current directory
        // and the history.
        if (currentDir == null && rootPath != null)
        {
            navigateTo(new FileNode(rootPath, type));
        }
        gridView.requestFocus();
    }

    public void onStop()
    {
        super.onStop();
    }

    public void onDestroy()
    {
        super.onDestroy();
        handler = null;

        if (type == 1)
        {
            Activity activity = getActivity();
            activity.stopService(new Intent(activity, RemoteMediaPlayService.class));
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);
        if (visible)
        {
            setLauncherTitle(getResources().getString(R.string.clock_clear_text));
        }
    }

    private void navigateTo(FileNode dir)
    {
        if (dir != null)
        {
            // An unreadable directory sets currentItems to null, but the adapter is still notified
            // and the selection reset.
            currentItems = listItems(dir);
            gridAdapter.notifyDataSetChanged();
            gridView.setSelection(0);
            // The listener is called directly with a null parent and view at position 0, so it has
            // to handle those nulls.
            itemSelectedListener.onItemSelected(null, null, 0, 0);
        }

        // The old directory is pushed after the new one is listed, and a null currentDir is never
        // pushed. A null dir still replaces currentDir. Example: root, then A, then B leaves
        // history [root, A] with currentDir B.
        if (currentDir != null)
        {
            history.push(currentDir);
        }
        currentDir = dir;
    }

    private static FileNode[] listItems(FileNode dir)
    {
        FileNode[] items = null;
        if (dir.canRead() && dir.isDirectory())
        {
           items = dir.getChildren();
        }
        return items;
    }

    @Override
    public final boolean onKeyCodeEvent(int keyCode, KeyEvent e)
    {

        if (e.getAction() == KeyEvent.ACTION_DOWN)
        {
            boolean ret = false;
            switch (keyCode)
            {
                //返回
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Back pops one level, and an empty history lets the key reach the base class.
                    // The parent gets the last position stored through setSelectedPosition, not a
                    // position saved per level.
                    if (!history.isEmpty())
                    {
                        currentDir = history.pop();
                        if (currentDir != null)
                        {
                            currentItems = listItems(currentDir);
                            gridAdapter.notifyDataSetChanged();
                            gridView.setSelection(selectedPosition);
                            itemSelectedListener.onItemSelected(null, null, selectedPosition, selectedPosition);
                            ret = true;
                        }
                    }

                    // A popped null directory leaves ret false, so the key also reaches the base
                    // class.
                    if (ret)
                    {
                        return true;
                    }
                    break;
                // Only up and down are forwarded to the grid. Left and right fall through to the
                // base class.
                case KeyEvent.KEYCODE_DPAD_UP:
                    return gridView.onKeyDown(keyCode, e);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return gridView.onKeyDown(keyCode, e);
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Centre and Enter click the selected item through the grid's item click
                    // listener. The result is whatever performItemClick reports.
                    return gridView.performItemClick(gridView.getSelectedView(), gridView.getSelectedItemPosition(), 0);
                default:
                    break;
            }

        }
        // Key-up events and unhandled keys go to the base class.
        return super.onKeyCodeEvent(keyCode, e);
    }

    /**
     * The bounds are in the grid's own coordinates, taken from the selected child's edges. The
     * result is null when nothing is selected.
     */
    public static Rect getSelectedBounds(FileSelectorFragment fragment)
    {
        Rect rect = null;
        View selectedView = fragment.gridView.getSelectedView();
        if (selectedView != null)
        {
            rect = new Rect(selectedView.getLeft(), selectedView.getTop(), selectedView.getRight(), selectedView.getBottom());
        }

        return rect;
    }

    public static void showProgressDelayed(FileSelectorFragment fragment, int count)
    {
        // Any pending message is removed first, so repeated calls within 500 ms keep only the
        // latest count. The handler receives what 1 with the count in arg1.
        fragment.cancelProgress();
        if(fragment.handler != null)
        {
            Message message = fragment.handler.obtainMessage();
            message.what = 1;
            message.arg1 = count;
            fragment.handler.sendMessageDelayed(message, 500);
        }
    }

    private void cancelProgress()
    {
        if(handler != null)
        {
            handler.removeMessages(1);
        }
    }

    public final void showProgress()
    {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing())
        {
            progressDialog = new AlertDialog.Builder(getActivity()).create();

            progressDialog.setOnShowListener(new FileDialogShowListener(this));
            progressDialog.setOnDismissListener(new FileDialogDismissListener(this));
            progressDialog.show();
            rotateView = new RotateView(getActivity());
            // The window attributes and content are applied after show(): dim at 0.8 with blur
            // behind.
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.dimAmount = 0.8f;
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            progressDialog.getWindow().setAttributes(params);
            progressDialog.setContentView(rotateView);
            // The dialog window is sized to 90 by 90 scaled units.
            progressDialog.getWindow().setLayout(ScreenScale.getInstance().scale(90), ScreenScale.getInstance().scale(90));
        }
    }

    public final void hideProgress()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }

    public final void updateProgress(int progress)
    {
        if (progressDialog != null && progressDialog.isShowing() && rotateView != null && handler != null)
        {
            // The update is posted to the handler as a ProgressPostRunnable, so it runs on the
            // handler's looper rather than the caller's thread.
            handler.post(new ProgressPostRunnable(this, progress));
        }
    }

    /**
     * Categories 1 to 3 and unknown values return early and keep the extra text. Only 0 and 4
     * reach the final clear. detailText is hidden for directories and shown for other nodes.
     */
    public static void showFileInfo(FileSelectorFragment fragment, FileNode node)
    {
        // The category comes from the path's extension through FileTypeHelper.
        String ext = FileTypeHelper.getExtension(node.getPath());
        FileTypeInfo typeInfo = FileTypeHelper.getTypeInfo(ext);

        String fileName = FileTypeHelper.getFileName(node.getPath());
        fragment.nameText.setText(fileName);

        if(node.isDirectory())
        {
            fragment.detailText.setVisibility(View.GONE);
        }
        else
        {
            fragment.detailText.setVisibility(View.VISIBLE);
        }

        switch (typeInfo.category)
        {
            case 0:
                fragment.extraText.setVisibility(View.GONE);
                // A directory gets the folder label only while currentItems is non-null.
                // Otherwise, and for any non-directory, the fixed file label literal is used.
                if (node.isDirectory() && fragment.currentItems != null)
                {
                    fragment.typeText.setText(fragment.itemPrefix + fragment.folderLabel);
                }
                else
                {
                    fragment.typeText.setText(fragment.itemPrefix + "文件");
                }
                break;

            case 1:
                fragment.typeText.setText(fragment.itemPrefix + "图片");

                // Only type 2 shows the extra text and starts a background thread to load the
                // node's thumbnail. Each selection of an image starts a new thread.
                if(fragment.type == 2)
                {
                    fragment.extraText.setVisibility(View.VISIBLE);
                    new Thread(new ThumbnailLoadRunnable(fragment, node)).start();
                }
                return;

            case 2:
                fragment.typeText.setText(fragment.itemPrefix + "音频");

                if(fragment.type == 2)
                {
                    fragment.extraText.setVisibility(View.GONE);
                }
                return;

            case 3:
                fragment.typeText.setText(fragment.itemPrefix + "视频");
                if(fragment.type == 2)
                {
                    fragment.extraText.setVisibility(View.VISIBLE);
                }
                return;

            case 4:
                fragment.typeText.setText(fragment.itemPrefix + "安装包");
                fragment.extraText.setVisibility(View.GONE);
                break;

            default:
                return;

        }

        fragment.extraText.setText("");
    }

    /**
     * Blanks the four text fields but leaves the icon and the view visibilities as they are.
     */
    public static void clearInfo(FileSelectorFragment fragment)
    {
        fragment.nameText.setText("");
        fragment.typeText.setText("");
        fragment.detailText.setText("");
        fragment.extraText.setText("");
    }

    public static FileSelectorFocusView getFocusView(FileSelectorFragment fragment)
    {
        return fragment.focusView;
    }

    public static FileNode[] getCurrentItems(FileSelectorFragment fragment)
    {
        // Returns the field itself, so the adapter sees whatever navigateTo or Back last listed.
        return fragment.currentItems;
    }

    public static String[] getPathNames(FileSelectorFragment fragment)
    {
        return fragment.pathNames;
    }

    public static void setSelectedPosition(FileSelectorFragment fragment, int position)
    {
        fragment.selectedPosition = position;
    }

    public static String getRootLabel(FileSelectorFragment fragment)
    {
        return fragment.rootLabel;
    }

    public static ImageView getIconView(FileSelectorFragment fragment)
    {
        return fragment.iconImage;
    }

    public static TextView getExtraText(FileSelectorFragment fragment)
    {
        return fragment.extraText;
    }

    public static void openDirectory(FileSelectorFragment fragment, FileNode node)
    {
        // Pushes history like any other navigation, so Back returns to the directory that was
        // open.
        fragment.navigateTo(node);
    }

    public static void cancelScheduled(FileSelectorFragment fragment)
    {
        // Drops a pending delayed progress message, if the handler still exists.
        fragment.cancelProgress();
    }

    public static Handler getHandler(FileSelectorFragment fragment)
    {
        // Returns null after onDestroy.
        return fragment.handler;
    }
}
