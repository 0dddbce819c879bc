/*
 * Lists the saved recordings found in the app's private "readOuts" folder and lets the user search
 * them by name, expand a row for details, delete one or all, zip and share one, or copy one to
 * external documents storage. The constructor wraps each folder entry in a FileItem once;
 * fullFileList keeps every item, while searchableFileList holds the subset currently shown, which
 * the filter replaces and which every position lookup indexes into. Expanding a row reads the
 * recording's "usedSensors" or "Probing" JSON for sensor names and times, and counts readouts on a
 * background thread that posts the result back to the main thread. setFragmentManager must be
 * called before any dialog can appear, since every confirmation and log dialog is shown through
 * that manager.
 */
package org.zenvonor.ui.recyclerAdapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.zenvonor.R;
import org.zenvonor.ui.dialogs.LogDialog;
import org.zenvonor.ui.dialogs.YesNoDialog;

/**
 * Binds rows from searchableFileList and implements Filterable so a search box can narrow that
 * list without losing items, which stay in fullFileList.
 */
public class SavedDataRecyclerAdapter extends RecyclerView.Adapter<SavedDataRecyclerAdapter.SavedDataViewHolder> implements Filterable {
    private static final String LOG_TAG = "SAVED_RECYCLER_ADAPTER";
    /**
     * Used to locate the files directory, show toasts and start the share chooser.
     */
    private final Context context;
    //The complete file list for this adapter
    private List<FileItem> fullFileList = new ArrayList<>();
    //The Files that get displayed. (this will be searched with the filter)
    private List<FileItem> searchableFileList = new LinkedList<>();
    /**
     * Stays null until setFragmentManager is called; every YesNoDialog and LogDialog in this
     * adapter is shown with it.
     */
    private FragmentManager fragmentManager;

    /**
     * Each direct entry of readOuts becomes one FileItem. If the folder is missing or cannot be
     * listed, both lists stay empty and the adapter shows no rows.
     */
    public SavedDataRecyclerAdapter(Context context) {
        this.context = context;
        //Fill the files from the folder.
        File mainDir = new File(context.getFilesDir(), "readOuts");
        if (mainDir.exists()) {
            File[] fileArr = mainDir.listFiles();
            if (fileArr != null) {
                for (File f : fileArr) {
                    FileItem fi = new FileItem(f);
                    // contains relies on FileItem.equals, so an entry counts as a duplicate only
                    // when both its name and its computed size match an existing item.
                    if (!searchableFileList.contains(fi))
                        searchableFileList.add(fi);
                }
                // List.sort is only available from API 24. On older devices the rows keep whatever
                // order listFiles returned.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    searchableFileList.sort((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                }
                // Copied rather than shared, so clearing or refilling searchableFileList during
                // filtering cannot drop items from the full set.
                fullFileList = new ArrayList<FileItem>(searchableFileList);
            }
        }


    }

    public void setFragmentManager(FragmentManager childFragmentManager) {
        fragmentManager = childFragmentManager;
    }

    @NonNull
    @Override
    public SavedDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_data, parent, false);
        return new SavedDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedDataViewHolder holder, int position) {

        // position indexes the filtered, displayed list, not fullFileList.
        FileItem currentItem = searchableFileList.get(position);

        //Set the filename and size
        holder.fileTitle.setText(currentItem.getName());
        holder.fileSize.setText(currentItem.getSizeString());


        //When collapsed set some information
        if (currentItem.isCollapsed()) {
            //starts a new thread to calculate the total readouts.
            new Thread(() -> {
                // getTotalReadouts scans every data file of the recording, so it runs off the UI
                // thread. Views may only be touched on the main thread, so the result is posted
                // through a main-looper Handler.
                String finalString = String.valueOf(currentItem.getTotalReadouts());
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Only a holder that still shows this item takes the count.
                mainHandler.post(() -> {
                    if (holder.totalValues.getTag() == currentItem) holder.totalValues.setText(finalString);
                });
            }).start();
            // The tag is set after the thread starts, but the posted check can only run once this
            // bind call has returned to the main looper, so it always sees this tag. A holder that
            // has been rebound to another item carries a different tag and ignores the stale
            // count.
            holder.totalValues.setTag(currentItem);
            holder.totalValues.setText("counting...");
            //Count the sub items.
            List<String> usedList = currentItem.getUsedItems();
            String usedListSize = String.valueOf(usedList.size());
            holder.fileItemCount.setText(usedListSize);
            // The character class strips '[', '|' and ']', so a list printed as "[Accel, Gyro]"
            // shows as "Accel, Gyro".
            String usedListString = usedList.toString().replaceAll("[\\[|\\]]", "");
            holder.usedSources.setText(usedListString);
            //Set the time
            String[] times = currentItem.getUsedTimes();
            holder.startTime.setText(times[0]);
            holder.endTime.setText(times[1]);
        }
        //show only when collapsed is true;
        holder.collLayout.setVisibility(searchableFileList.get(position).isCollapsed() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so the count agrees with the positions used in
        // onBindViewHolder.
        return searchableFileList.size();
    }

    @Override
    public Filter getFilter() {
        return fileFilter;
    }

    /**
     * Android's Filter calls performFiltering on a worker thread and publishResults on the main
     * thread, so only publishResults touches the displayed list and notifies the adapter.
     */
    private Filter fileFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<FileItem> filteredList = new ArrayList<>();
            // A null or empty query restores every item.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(fullFileList);
            } else {
                // Matching is a case-insensitive substring test on the file name. For example, the
                // query " Run " becomes "run" and matches "MyRun1". A query of only spaces trims
                // to "", which matches every name.
                String filterPattern = constraint.toString().toLowerCase(Locale.ROOT).trim();
                for (FileItem item : fullFileList) {
                    if (item.getName().toLowerCase(Locale.ROOT).contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //Collapse all items
            for (FileItem fi : searchableFileList) {
                // The expanded state lives on the FileItem objects that both lists share, so each
                // open row is closed before the swap. Otherwise an item reappearing in the new
                // results would come back already expanded.
                if (fi.isCollapsed) {
                    fi.setCollapsed();
                    notifyItemChanged(searchableFileList.indexOf(fi));
                }
            }
            searchableFileList.clear();
            // The raw cast holds because performFiltering always stores an ArrayList of FileItem
            // in values.
            searchableFileList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Deletes depth-first: children first, then f itself once it is empty. It returns false at the
     * first failure and leaves everything not yet reached in place. For a plain file only the
     * final delete runs. requireNonNull throws if a directory cannot be listed.
     */
    private boolean deleteSubDirs(File f) {
        boolean succeed;
        if (f.isDirectory()) {
            File[] fileArr = f.listFiles();
            Objects.requireNonNull(fileArr);
            for (File subFile : fileArr) {
                if (subFile.isDirectory()) {
                    succeed = deleteSubDirs(subFile);
                    if (!succeed)
                        return false;
                } else {
                    succeed = subFile.delete();
                    if (!succeed)
                        return false;
                }
            }
        }
        return f.delete();
    }

    /**
     * Shows only a toast when there is nothing to delete. Otherwise the work happens in the dialog
     * listener, after the user confirms.
     */
    public void deleteAllFiles() {
        if (fullFileList.isEmpty()) {
            Toast.makeText(context, "There are no files to delete", Toast.LENGTH_SHORT).show();
        } else {
            YesNoDialog yesNoDialog = new YesNoDialog("Deleting all recordings", "Are you sure you want to delete all recordings?");
            yesNoDialog.show(fragmentManager, "Deleting all files");
            yesNoDialog.setDialogListener(decision -> {
                if (decision) {
                    boolean success = true;
                    List<String> failedFile = new LinkedList<>();
                    // Walks fullFileList, so items hidden by the current search are deleted as
                    // well.
                    for (FileItem fi : fullFileList) {
                        File toDelete = fi.getFile();
                        if (toDelete.isDirectory()) {
                            // success is reassigned for each item, so each failure is recorded by
                            // path at once rather than carried into later items.
                            success = deleteSubDirs(toDelete);
                            notifyItemRemoved(searchableFileList.indexOf(fi));
                        } else {
                            success = toDelete.delete();
                        }
                        if (!success) {
                            failedFile.add(fi.getFile().getPath());
                        }
                    }
                    // Both lists are cleared only when every deletion succeeded. If any failed,
                    // all items stay listed, and a LogDialog shows the failed paths. Either way
                    // the whole list is rebound.
                    if (failedFile.isEmpty()) {
                        fullFileList.clear();
                        searchableFileList.clear();
                        Toast.makeText(context, "Successfully deleted all files", Toast.LENGTH_SHORT).show();
                    } else {
                        //Show the Erroneous files
                        LogDialog ld = new LogDialog("Error deleting files", failedFile.toString(), "Error deleting these files");
                        ld.show(fragmentManager, null);
                    }
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Asks for confirmation first. On success the item is removed from both lists and only its row
     * is animated away; on failure the lists are left unchanged and a toast is shown.
     */
    public void deleteFileItem(FileItem item) {
        YesNoDialog yesNoDialog = new YesNoDialog("Delete recording", "Are you sure you want to delete the recording: " + item.getName() + "?");
        yesNoDialog.show(fragmentManager, "Deleting File");
        yesNoDialog.setDialogListener(decision -> {
            if (decision) {
                boolean success;
                // The index in the displayed list is taken before removal, so notifyItemRemoved
                // targets the row the user tapped.
                int index = searchableFileList.indexOf(item);
                FileItem fi = searchableFileList.get(index);
                File toDelete = fi.getFile();
                //checks if File is a Directory, if so recursively calls deleteSubDirs()
                if (toDelete.isDirectory()) {
                    success = deleteSubDirs(toDelete);
                } else {
                    success = toDelete.delete();
                }
                if (success) {
                    Toast.makeText(context, "Successfully deleted", Toast.LENGTH_SHORT).show();
                    searchableFileList.remove(fi);
                    fullFileList.remove(fi);
                    notifyItemRemoved(index);

                } else {
                    Toast.makeText(context, "Error deleting File", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies each regular file directly inside the recording folder into a folder of the same name
     * under the app's external Documents directory. Subfolders and names containing ".zip" are
     * skipped. The KITKAT check is there because DIRECTORY_DOCUMENTS exists only from API 19.
     */
    private void saveToExternal(FileItem item) {
        int fileCount = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            File folder = new File(externalDir, item.getName());
            folder.mkdirs();
            //Gets every file that don't have Zip file extensions
            File[] files = item.getFile().listFiles((dir, name) -> !name.contains(".zip"));
            for (File file : Objects.requireNonNull(files)) {
                if (file.isFile()) {
                    try {
                        // Incremented before reading, so the final summary counts every file
                        // attempted, including ones that raised an exception.
                        fileCount++;
                        FileInputStream fileInputStream = new FileInputStream(file);
                        // The whole file is read into one array sized by its length, using a
                        // single read call. A short read brings up a dialog, but the buffer is
                        // still written out below.
                        int fileLength = (int) file.length();
                        byte[] bytes = new byte[fileLength];
                        int actLength = fileInputStream.read(bytes);
                        fileInputStream.close();
                        if ((actLength != -1) && (actLength != fileLength)) {
                            new LogDialog.Builder()
                                    .setTitle("Error zipping file")
                                    .setLog("Couldn't read whole file\n File " + file.getName() + " Might be corrupt")
                                    .build()
                                    .show(fragmentManager, null);
                        }

                        File export = new File(folder, file.getName());

                        try (FileOutputStream fos = new FileOutputStream(export.getPath())) {
                            fos.write(bytes);
                        }

                    } catch (IOException | SecurityException | OutOfMemoryError e) {
                        // Each file's exception is reported in its own dialog, and the loop moves
                        // on to the next file.
                        new LogDialog.Builder()
                                .setLog(e.getMessage())
                                .setTitle("Exception on Exporting file")
                                .build()
                                .show(fragmentManager, null);
                    }
                }
            }
            // Shown once after the loop, with the attempted count and the target directory.
            new LogDialog.Builder()
                    .setTitle("Finished saving to external")
                    .setLog("Moved " + fileCount + " files to external storage.\nPath: " + externalDir.getPath() +
                            "\n Filename: " + item.getName())
                    .build()
                    .show(fragmentManager, null);
        }
    }

    /**
     * Wraps one saved recording. size is the entry's own length plus the lengths of its direct
     * children, without descending further. subFiles stays empty for plain files and for folders
     * that cannot be listed.
     */
    static class FileItem {
        private final File file;
        private final String name;
        /**
         * Bytes, as summed in the constructor. It is a float so that getSizeString can divide
         * without truncating.
         */
        private float size;
        /**
         * True means the row's detail section is visible, because onBindViewHolder shows
         * collLayout when this is set.
         */
        private boolean isCollapsed = false;
        /**
         * Holds direct children only. It is filled once, so files added later are not seen by
         * getUsedTimes or getTotalReadouts.
         */
        private List<File> subFiles = new ArrayList<>();

        /**
         * Size example: a folder reporting 4096 bytes that holds files of 1000 and 2500 bytes
         * gives 7596.
         */
        public FileItem(File file) {
            this.file = file;
            if (file.isDirectory()) {
                if (file.listFiles() != null) {
                    subFiles = new ArrayList<>(Arrays.asList(file.listFiles()));
                    for (File f : subFiles) {
                        size += f.length();
                    }
                }
            }
            size += file.length();
            this.name = file.getName();
        }

        public float getSize() {
            return size;
        }

        public String getName() {
            return name;
        }

        /**
         * Overwrites the computed size. Because equals compares sizes, this changes which items
         * count as equal.
         */
        public void setSize(int size) {
            this.size = size;
        }

        /**
         * Reads the "Started" and "Stopped" values as strings from a child named "usedSensors".
         * Each entry stays null if no such child exists.
         */
        public String[] getUsedTimes() {
            String startTime = null;
            String endTime = null;
            for (File f : subFiles) {
                if (f.getName().equals("usedSensors")) {
                    JsonObject timesObj = getJsonFromFile(f);
                    startTime = timesObj.get("Started").getAsString();
                    endTime = timesObj.get("Stopped").getAsString();
                }
            }

            return new String[]{startTime, endTime};
        }


        /**
         * Date.setTime takes milliseconds, so the divide treats unixTime as nanoseconds. For
         * example, 2,500,000,000 becomes 2500 ms. The pattern puts the date and the time on
         * separate lines.
         */
        private String getTime(Long unixTime) {
            Date currentDate = new Date();
            currentDate.setTime(unixTime / 1000000);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss.SSS", Locale.getDefault());
            return formatter.format(currentDate);
        }

        /**
         * Adds up the array sizes under every key, so {"a":[1,2],"b":[3]} gives 3. Every value
         * must be a JSON array, or getAsJsonArray throws.
         */
        public int getTotalCount(JsonObject log) {
            int count = 0;
            for (String key : log.keySet()) {
                count += log.get(key).getAsJsonArray().size();
            }
            return count;
        }

        public boolean isCollapsed() {
            return isCollapsed;
        }

        /**
         * Toggles the state rather than setting it, so each call flips between expanded and
         * closed.
         */
        public void setCollapsed() {
            isCollapsed = !isCollapsed;
        }

        /**
         * Lines are joined with no separator before parsing. If reading fails, the stack trace is
         * printed and whatever text was read is parsed.
         */
        private JsonObject getJsonFromFile(File f) {
            StringBuilder jsonStr = new StringBuilder();
            try (InputStream is = new FileInputStream(f.getPath())) {
                try (BufferedReader buf = new BufferedReader(new InputStreamReader(is))) {
                    String line = buf.readLine();
                    while (line != null) {
                        jsonStr.append(line);
                        line = buf.readLine();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new Gson().fromJson(jsonStr.toString(), JsonObject.class);
        }

        /**
         * A plain file counts as one readout. For a folder, each data file's tokens between '}' or
         * ',' are counted and the counts are summed, so a file holding "1,2,3" adds 3.
         */
        public int getTotalReadouts() {
            if (!file.isDirectory()) {
                return 1;
            }
            //Add up all readouts from all files
            int count = 0;
            //Skip zip files and the "usedSensors" file
            for (File files : subFiles) {
                if (files.getName().contains(".zip") || files.getName().equals("usedSensors")) {
                    continue;
                }
                //Count the entries separated by '}' or ','

                int lineCount = 0;
                try {
                    // A file that cannot be opened prints its stack trace and adds 0.
                    Scanner fileScan = new Scanner(files);
                    fileScan.useDelimiter("[},]");
                    while (fileScan.hasNext()) {
                        fileScan.next();
                        lineCount++;
                    }
                    fileScan.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                count += lineCount;
            }
            return count;
        }

        /**
         * Prefers the "Sensors" array in "usedSensors". Only if that file is absent does it fall
         * back to the top-level keys of "Probing". If neither exists, or the item is gone, it
         * returns an empty list.
         */
        public List<String> getUsedItems() {
            File usedMainFile = file;

            if (usedMainFile.exists()) {
                //Create empty list to put sensorNames inside.
                List<String> usedItems = new LinkedList<>();
                //Get the json file "usedSensors"
                File usedFile = new File(usedMainFile, "usedSensors");
                if (usedFile.exists()) {
                    //Get Json from file
                    JsonObject usedItem = getJsonFromFile(usedFile);
                    // When "usedSensors" exists but lacks "Sensors", the result is empty, and
                    // "Probing" is not consulted.
                    if (usedItem.has("Sensors")) {
                        JsonArray sensors = usedItem.get("Sensors").getAsJsonArray();
                        //Add all sensors
                        for (JsonElement sensor : sensors) {
                            usedItems.add(sensor.getAsString());
                        }
                    }
                    return usedItems;
                }
                //Without a "usedSensors" file, use the keys of the "Probing" file as sensor names.
                else if ((usedFile = new File(usedMainFile, "Probing")).exists()) {
                    return new LinkedList<>(getJsonFromFile(usedFile).keySet());
                }
            }
            return new LinkedList<>();
        }

        /**
         * Uses decimal units of 1000. For example, 1500 bytes gives 1500/1000 = 1.5, which is not
         * whole, so it is formatted as "1.50KB" with the locale's decimal mark. 2000000 gives
         * exactly 2, so it prints "2MB".
         */
        public String getSizeString() {
            String suffix;
            int sizeDiv;
            if (size >= 1000000000) {
                sizeDiv = 1000000000;
                suffix = "GB";
            } else if (size >= 1000000) {
                sizeDiv = 1000000;
                suffix = "MB";
            } else if (size >= 1000) {
                sizeDiv = 1000;
                suffix = "KB";
            } else {
                sizeDiv = 1;
                suffix = "B";
            }
            if ((size / sizeDiv) % 1 == 0) {
                // The cast applies to size before the integer division; this only runs when the
                // quotient is already whole, so nothing is lost.
                return (int) size / sizeDiv + suffix;
            }

            return String.format(Locale.getDefault(), "%.2f" + suffix, size / sizeDiv);

        }

        /**
         * Two items are equal when both name and size match. contains, indexOf and remove on the
         * adapter's lists all depend on this.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass()) return false;
            FileItem fileItem = (FileItem) o;
            return getName().equals(fileItem.getName()) && getSize() == fileItem.getSize();
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * Not static, so its listeners can reach the adapter's list and methods. Each listener looks
     * up its item through getAdapterPosition at click time, not at bind time.
     */
    class SavedDataViewHolder extends RecyclerView.ViewHolder {
        TextView fileSize;
        TextView fileTitle;
        TextView fileItemCount;
        TextView totalValues;
        TextView usedSources;
        TextView startTime;
        TextView endTime;
        ImageView deleteButton;
        ImageView saveExternButton;
        ConstraintLayout collLayout;

        public SavedDataViewHolder(@NonNull View itemView) {
            super(itemView);

            fileSize = itemView.findViewById(R.id.viewDataFilesize);
            fileTitle = itemView.findViewById(R.id.viewDataFile);
            fileItemCount = itemView.findViewById(R.id.fileItemCount);
            totalValues = itemView.findViewById(R.id.totalReadouts);
            usedSources = itemView.findViewById(R.id.viewDataSensors);
            startTime = itemView.findViewById(R.id.viewDataStartTime);
            endTime = itemView.findViewById(R.id.viewDataEndTime);
            deleteButton = itemView.findViewById(R.id.viewDataDeleteImage);
            saveExternButton = itemView.findViewById(R.id.save_to_external);
            collLayout = itemView.findViewById(R.id.viewDataCollaplseableLayout);

            // Flips the expanded state and rebinds the row, which also starts the background
            // readout count.
            fileTitle.setOnClickListener(v -> {
                searchableFileList.get(getAdapterPosition()).setCollapsed();
                notifyItemChanged(getAdapterPosition());
            });

            // Writes "<name>.zip" inside the recording folder, overwriting any earlier archive.
            // Each direct entry is stored under its name plus ".json". The archive is then shared
            // through a chooser. Every path returns true, so the long click is consumed.
            fileTitle.setOnLongClickListener(v -> {
                File zipFileLocation = searchableFileList.get(getAdapterPosition()).getFile();
                File zipFile = new File(zipFileLocation, zipFileLocation.getName() + ".zip");
                try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                    //Gets every file that don't have Zip file extensions
                    File[] files = zipFileLocation.listFiles((dir, name) -> !name.contains(".zip"));
                    for (File file : Objects.requireNonNull(files)) {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        int fileLength = (int) file.length();
                        byte[] bytes = new byte[fileLength];
                        try {
                            int actLength = fileInputStream.read(bytes);
                            if ((actLength != -1) && (actLength != fileLength)) {
                                new LogDialog.Builder()
                                        .setTitle("Error zipping file")
                                        .setLog("Couldn't read whole file\n File " + file.getName() + " Might be corrupt")
                                        .build()
                                        .show(fragmentManager, null);
                            }
                        } catch (IOException | OutOfMemoryError e) {
                            new LogDialog.Builder()
                                    .setLog(e.getMessage())
                                    .setTitle("Exception on Zipping file - Try exporting it to external")
                                    .build()
                                    .show(fragmentManager, null);
                        } finally {
                            // The entry is written even when reading failed, holding whatever
                            // bytes the buffer contains.
                            fileInputStream.close();
                            zos.putNextEntry(new ZipEntry(file.getName() + ".json"));
                            //Write file into the zipstream
                            zos.write(bytes);
                            zos.closeEntry();
                        }
                    }
                } catch (FileNotFoundException e) {
                    // When the zip cannot be written there is nothing to share, so the method
                    // returns before building the intent.
                    e.printStackTrace();
                    // No zip to share.
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return true;
                }
                // Rebinds every row after the archive has been written.
                notifyDataSetChanged();

                //Send the zipped file share intent
                Uri attachement = FileProvider.getUriForFile(context, "com.bestappsbox.donttouch.myphone.alarmmyphone", zipFile);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TITLE, "Sending Recording Data");
                intent.putExtra(Intent.EXTRA_STREAM, attachement);
                intent.setType("application/*");
                // The read grant lets the receiving app open the content URI. It is also added to
                // the chooser intent below.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, "");
                // NEW_TASK is needed because the context may not be an Activity.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(chooserIntent);
                return true;
            });

            // Deletion asks for confirmation first, through deleteFileItem.
            deleteButton.setOnClickListener(v -> {
                deleteFileItem(searchableFileList.get(getAdapterPosition()));
            });
            saveExternButton.setOnClickListener(v -> saveToExternal(searchableFileList.get(getAdapterPosition())));
        }

    }


}
