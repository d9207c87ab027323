/*
 * Shows a full-screen dialog listing one directory at a time, starting at the external storage
 * root, so the user can walk folders and pick a file. Tapping a folder or the parent entry lists
 * that directory again through refresh. Tapping a file reports it to the FileSelectedListener and
 * closes the dialog. When the dialog is dismissed, the listener gets onNothingSelected unless the
 * last tap was on a file.
 */
package com.evrabex.platform.otaManagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.wiseconnect.utility.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Simple FileChooser which can be used to select file from system.<br>
 * <p>
 * Returns the selected file through {@link FileSelectedListener}<br>
 */
public class WiseFileChooser {

    /**
     * The last tapped entry. showDialog resets it to null, and the dismiss listener reads it to
     * decide whether anything was selected.
     */
    File chosenFile = null;

    private static final String PARENT_DIR = "<--";
    private final Activity activity;
    private ListView list;
    private Dialog dialog;
    private File currentPath;

    private String extension = null;
    private String[] extensions = null;


    private FileSelectedListener fileListener;

    /**
     * @param activity activity hosting the chooser dialog
     */
    public WiseFileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        list = new ListView(activity);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which,
                                    long id) {
                // The tapped label is either the parent marker or a bare name, which getChosenFile
                // resolves against currentPath.
                String fileChosen = (String) list.getItemAtPosition(which);
                chosenFile = getChosenFile(fileChosen);
                if (chosenFile.isDirectory()) {
                    try {
                        refresh(chosenFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (fileListener != null) {
                        fileListener.fileSelected(chosenFile);
                    }
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(list);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Logger.v("WiSeFileChooser", "Dialog dismissed>>>" + chosenFile);

                // Null means nothing was tapped, and a directory means the user was still
                // browsing. In both cases the dialog closed without a file being picked.
                if (chosenFile == null || (chosenFile != null && chosenFile.isDirectory())) {
                    if (fileListener != null)
                        fileListener.onNothingSelected();
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        refresh(Environment.getExternalStorageDirectory());
    }

    /**
     * A null value clears the filter. Other values are lower-cased, so ".ZIP" and ".zip" both
     * match "fw.Zip".
     */
    public void setExtension(String realExtension) {

        if (realExtension == null)
            this.extension = null;
        if (realExtension != null)
            this.extension = realExtension.toLowerCase();
    }

    public WiseFileChooser setFileListener(FileSelectedListener listener) {

        this.fileListener = listener;
        return this;
    }

    /**
     * Show file dialog
     */
    public void showDialog() {
        chosenFile = null;
        dialog.show();
    }

    /**
     * Sort, filter and display the files for the given path.
     */
    private void refresh(File path) {
        // currentPath is updated even when the path does not exist. In that case the list and
        // title keep showing the previous directory.
        this.currentPath = path;
        if (path.exists()) {
            // Only readable directories are listed. The files filter below excludes directories
            // and unreadable files, and applies the extension suffix check only to files.
            File[] dirs = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return (file.isDirectory() && file.canRead());
                }
            });

            File[] files = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {

                    if (!file.isDirectory()) {
                        if (!file.canRead()) {
                            return false;
                        } else if (extension == null) {
                            return true;
                        } else {
                            return file.getName().toLowerCase()
                                    .endsWith(extension);
                        }
                    } else {
                        return false;
                    }
                }
            });

            // listFiles can return null, so empty arrays stand in to keep the length maths below
            // valid.
            if (dirs == null)
                dirs = new File[0];
            if (files == null)
                files = new File[0];

            int index = 0;

            // convert to an array - dirs
            String[] fileList;

            // The parent entry is left out at a filesystem root, where getParentFile is null.
            // Elsewhere it takes slot 0, so the sorted folders come next and the sorted files
            // last.
            if (path.getParentFile() == null) {
                fileList = new String[dirs.length + files.length];
            } else {
                fileList = new String[dirs.length + files.length + 1];
                fileList[index++] = PARENT_DIR;
            }


            Arrays.sort(dirs);
            Arrays.sort(files);
            for (File dir : dirs) {
                fileList[index++] = dir.getName();
            }

            // convert to an array
            for (File file : files) {
                fileList[index++] = file.getName();
            }

            dialog.setTitle(currentPath.getPath());
            list.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1, fileList) {
                @Override
                public View getView(int pos, View view, ViewGroup parent) {
                    view = super.getView(pos, view, parent);
                    ((TextView) view).setSingleLine(true);
                    return view;
                }
            });

        }

    }

    /**
     * Returns true when no extension list is set. Otherwise it checks the lower-cased name against
     * each entry as stored.
     */
    private boolean isFileWithExtension(String file) {

        if (extensions == null)
            return true;

        for (int i = 0; i < extensions.length; i++) {

            if (file.toLowerCase().endsWith(extensions[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps the parent marker to the parent of currentPath, and any other label to a child of
     * currentPath.
     */
    private File getChosenFile(String fileChosen) {
        if (fileChosen.equals(PARENT_DIR)) {
            return currentPath.getParentFile();
        } else {
            return new File(currentPath, fileChosen);
        }
    }


    /**
     * Interface which is notified once file is chosen
     */
    public interface FileSelectedListener {

        void fileSelected(File file);

        void onNothingSelected();
    }
}
