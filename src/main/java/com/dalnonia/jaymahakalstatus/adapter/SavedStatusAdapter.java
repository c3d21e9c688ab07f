/*
 * Lists files from the external statuses folder, each with a round thumbnail and a save button,
 * and copies a status into the app folder on demand. bindSavedStatus builds each file's full path
 * from its name and loads it with Glide. The save button checks the app folder's file names
 * through listDownloadedStatuses; if the name is absent, it copies the file with copyFile and
 * reports the result in a toast. Tapping the thumbnail opens PlayDownloadActivity with the full
 * path and a false flag. Unlike the other adapters, it keeps no click listener and handles both
 * taps itself.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.activity.PlayDownloadActivity;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class SavedStatusAdapter extends RecyclerView.Adapter {

    FragmentActivity context;
    /**
     * Bare file names from the statuses folder; each row joins one to that folder's path.
     */
    ArrayList<String> paths;

    class SavedStatusViewHolder extends RecyclerView.ViewHolder{

        CircleImageView thumbnail;
        ImageView downloadButton;

        public SavedStatusViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imgStatus);
            downloadButton = v.findViewById(R.id.imgDownload);
        }
    }

    public SavedStatusAdapter(FragmentActivity context, ArrayList<String> paths){
        this.context = context;
        this.paths = paths;
    }

    /**
     * Copies the whole source over destFile, creating missing parent folders first.
     * FileOutputStream truncates an existing destination, so its old content is replaced. A
     * missing or unreadable source makes FileInputStream throw IOException.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        // Creates an empty destination before the copy. If the copy then fails, this empty file
        // stays behind unless the caller deletes it.
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Transfers source.size() bytes starting at position 0; an empty source leaves an
            // empty destination.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Returns the names, not the paths, of the entries in the app folder, creating the folder
     * first if needed. The save button uses this list as the record of what is already saved.
     */
    private ArrayList<String> listDownloadedStatuses(){
        ArrayList<String> names = new ArrayList<>();
        String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status";
        File folder = new File(folderPath);
        if(!folder.exists()){
            folder.mkdirs();
        }

        // Checked again because mkdirs can fail, in which case the result is an empty list.
        if(folder.exists()){
            File[] files = folder.listFiles();
            // An unreadable folder lists as null and gives an empty list.
            if(files == null){
                return names;
            }
            for(int i=0; i<files.length; i++){
                names.add(files[i].getName());
            }
        }
        return names;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateSavedHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSavedStatus((SavedStatusViewHolder) holder, position);
    }

    /**
     * position is captured at bind time and used by both click handlers below.
     */
    public void bindSavedStatus(SavedStatusViewHolder holder, final int position){
        final String path = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses/" + paths.get(position);
        Glide.with(context).load(path).thumbnail(0.3f).into(holder.thumbnail);

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saved copies keep the status's file name, so the name alone is the duplicate
                // test. Any file in the app folder with the same name counts as already saved,
                // whatever its content.
                final String fileName = paths.get(position);

                String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/";

                File folder = new File(folderPath);
                if(!folder.exists()){
                    folder.mkdirs();
                }

                // Copy the status into the app folder unless it was saved before
                if (!listDownloadedStatuses().contains(fileName)){
                    File sourceFile = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses/" + paths.get(position));
                    File destFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + paths.get(position));
                    try {
                        // The copy runs inside the click handler on the UI thread, so the toast
                        // appears only after the whole file has been written.
                        copyFile(sourceFile, destFile);
                        Toast.makeText(context, "Status Saved Successfully", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // copyFile may have made an empty file, which would then count as saved.
                        destFile.delete();
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "Status has been already Downloaded", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file in the statuses folder, not the saved copy, even after it has
                // been saved; the "boolean" extra is false for every row.
                Intent intent = new Intent(context, PlayDownloadActivity.class);
                intent.putExtra("url", path);
                intent.putExtra("boolean", false);
                context.startActivity(intent);
            }
        });

    }

    /**
     * viewType is unused; every row uses item_saved_status.
     */
    public SavedStatusViewHolder inflateSavedHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_saved_status, parent, false);
        return new SavedStatusViewHolder(view);
    }

}
