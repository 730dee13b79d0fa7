/*
 * Lets the user pick PDF files through the Activity Result API and turns each pick into a document
 * upload request. selectFile or selectFileLimit registers a picker on the shared registry and
 * launches it, then stores the button and context that the callback will use. When the result
 * arrives, each URI is copied into the external cache dir by getFilePathFromUri, read back and
 * Base64-encoded. It is then wrapped in a CreateDocumentRequest and added to the public
 * collections that callers read later. The button text shows the chosen names, and I/O failures
 * show an alert.
 */
package com.example.imecemobil.observer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.example.imecemobil.models.DocumentFile;
import com.example.imecemobil.models.ProductExtraAttribute;
import com.example.imecemobil.models.ProfileExtraAttribute;
import com.example.imecemobil.models.request.CreateDocumentRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FileSelectionObserver implements DefaultLifecycleObserver {
    private final ActivityResultRegistry mRegistry;
    /**
     * Label target for the chosen file names, set by the select methods and read only inside the
     * picker callbacks.
     */
    private Button mButton;
    /**
     * Context used for the content resolver, the cache dir and alert dialogs; the callbacks depend
     * on it being set before a result arrives.
     */
    private Context mContext;
    /**
     * Grows with every successful pick across all calls; nothing here clears it.
     */
    public List<CreateDocumentRequest> createDocumentRequests = new ArrayList<>();
    /**
     * Filled only by single-file picks that pass a product attribute; a later pick for the same
     * attribute replaces the earlier request.
     */
    public HashMap<ProductExtraAttribute, CreateDocumentRequest> productExtraDocuments = new HashMap<>();
    /**
     * Filled by single-file picks that pass no product attribute. HashMap accepts a null key, so a
     * pick with neither attribute is stored under null.
     */
    public HashMap<ProfileExtraAttribute, CreateDocumentRequest> profileExtraDocuments = new HashMap<>();

    public FileSelectionObserver(@NonNull ActivityResultRegistry registry) {
        mRegistry = registry;
    }

    /**
     * Streams in 8 KiB chunks until read returns 0 or -1, writing only the bytes actually read
     * each time. Neither stream is closed here.
     */
    public void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Copies the content behind a URI into a same-named file in the external cache dir and returns
     * that file; any failure surfaces as IOException.
     */
    public File getFilePathFromUri(Uri uri, Context context) throws IOException {

        // A given context is kept only if none is stored yet. The callbacks pass null, so they
        // rely on the context stored by the select methods.
        if(mContext == null){
            this.mContext = context;
        }

        // getName drops any directory parts of the display name, so "a/b/report.pdf" becomes
        // "report.pdf".
        String fileName = new File(getFileName(uri)).getName();
        File baseDir = this.mContext.getExternalCacheDir();
        File file = new File(baseDir, fileName);
        // When there is no external cache dir, the check below is skipped and the file is built
        // from the bare name.
        if (baseDir != null) {
            File parent = file.getCanonicalFile().getParentFile();
            // The canonical parent must be the cache dir itself. For a name like "..", the
            // canonical file is the cache dir's parent, whose parent differs, so an IOException is
            // thrown and the caller shows its alert.
            if (parent == null || !parent.equals(baseDir.getCanonicalFile())) {
                throw new IOException("Invalid file name: " + fileName);
            }
        }
        // If a file with this name already exists, createNewFile returns false and the stream
        // below overwrites it, so a repeated name reuses one cache file.
        file.createNewFile();
        try (OutputStream outputStream = new FileOutputStream(file);
             InputStream inputStream = this.mContext.getContentResolver().openInputStream(uri)) {
            copy(inputStream, outputStream);
            outputStream.flush();
        }
        return file;
    }

    /**
     * Maps the resolver's MIME type to an extension, for example application/pdf to "pdf"; it
     * returns null when the type is unknown.
     */
    public String getFileExtension(Uri uri) {
        String type = mContext.getContentResolver().getType(uri);
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
    }

    /**
     * Returns the provider's display name, or null when the query gives no cursor, no row, or no
     * display-name column.
     */
    public String getFileNameFromCursor(Uri uri) {
        Cursor returnCursor = mContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (returnCursor != null && returnCursor.moveToFirst()) {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameIndex != -1) {
                return returnCursor.getString(nameIndex);
            }
        }
        return null;
    }

    /**
     * Falls back to "temp_file" plus the MIME extension when the provider gives no name. For
     * example, a nameless PDF becomes "temp_file.pdf", and a name "scan" of type application/pdf
     * becomes "scan.pdf". Names that already contain a dot are kept as they are.
     */
    public String getFileName(Uri uri) {
        String fileName = getFileNameFromCursor(uri);
        if (fileName == null) {
            String ext = getFileExtension(uri);
            fileName = "temp_file" + (ext != null ? "." + ext : "");
        } else if (!fileName.contains(".")) {
            fileName = fileName + "." + getFileExtension(uri);
        }
        return fileName;
    }

    /**
     * multiple picks GetMultipleContents, otherwise GetContent. Only the single-file path records
     * the attribute maps; the multi-file path only appends to createDocumentRequests.
     */
    public void selectFile(Button button, Context context, Boolean multiple, ProductExtraAttribute productExtraAttribute, ProfileExtraAttribute profileExtraAttribute) {
        final ActivityResultLauncher<String> select =
                multiple ? mRegistry.register("key", new ActivityResultContracts.GetMultipleContents(),
                        new ActivityResultCallback<List<Uri>>() {
                            @Override
                            public void onActivityResult(List<Uri> uris) {
                                // A null list means the picker was dismissed, so nothing changes.
                                if (uris != null) {
                                    ArrayList<String> fileNames = new ArrayList<>();
                                    for (Uri uri : uris) {

                                        try {
                                            File selectedFile =  getFilePathFromUri(uri, null);
                                            // The buffer is the file length plus 100 and is filled
                                            // by one read call, and only the readBytes actually
                                            // returned are encoded. A 5000-byte file gets a
                                            // 5100-byte buffer and encodes the 5000 bytes read.
                                            byte[] bytes = new byte[(int) selectedFile.length()+100];
                                            FileInputStream fileInputStream = new FileInputStream(selectedFile);
                                            int readBytes = fileInputStream.read(bytes);
                                            String contentInBase64EncodedString = Base64.encodeToString(bytes, 0, readBytes, Base64.DEFAULT);

                                            DocumentFile documentFile = new DocumentFile();
                                            documentFile.file = contentInBase64EncodedString;
                                            documentFile.fileName = getFileName(uri);
                                            documentFile.size = selectedFile.length();
                                            // The MIME type and both codes are fixed values,
                                            // whatever the provider reported for the file.
                                            documentFile.mimeType = "application/pdf";

                                            CreateDocumentRequest createDocumentRequest = new CreateDocumentRequest();
                                            createDocumentRequest.documentFile = documentFile;
                                            createDocumentRequest.documentTypeCode = "supPdf";
                                            createDocumentRequest.sourceType = "supPdf";
                                            createDocumentRequests.add(createDocumentRequest);
                                            fileNames.add(getFileName(uri));
                                        } catch (IOException e) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                            builder.setMessage("Dosya Hatalı!");
                                            builder.show();
                                        }
                                    }

                                    //filter list to remove any duplicates
                                    Set<String> uniqueValues = new LinkedHashSet<>(fileNames);
                                    // Duplicate names are joined once each in first-seen order:
                                    // picks a.pdf, b.pdf, a.pdf give "a.pdf, b.pdf".
                                    // createDocumentRequests still holds one entry per URI.
                                    StringBuilder builder = new StringBuilder();
                                    // The separator starts empty, so the first name gets no
                                    // leading comma, and it becomes ", " for every later name.
                                    String separator = "";
                                    for (String s : uniqueValues) {
                                        builder.append(separator);
                                        builder.append(s);
                                        separator = ", ";
                                    }

                                    // Only the names of files that were added appear, because
                                    // failed files never reach fileNames.
                                    mButton.setText(builder.toString());
                                }
                            }
                        }) :
                        mRegistry.register("key", new ActivityResultContracts.GetContent(),
                                new ActivityResultCallback<Uri>() {
                                    @Override
                                    public void onActivityResult(Uri uri) {
                                        // A null URI means the picker was dismissed; nothing is
                                        // added and the button keeps its text.
                                        if (uri != null) {
                                            try {
                                                File selectedFile =  getFilePathFromUri(uri, null);
                                                byte[] bytes = new byte[(int) selectedFile.length()+100];
                                                FileInputStream fileInputStream = new FileInputStream(selectedFile);
                                                int readBytes = fileInputStream.read(bytes);
                                                String contentInBase64EncodedString = Base64.encodeToString(bytes, 0, readBytes, Base64.DEFAULT);
                                                mButton.setText(getFileName(uri));


                                                DocumentFile documentFile = new DocumentFile();
                                                documentFile.file = contentInBase64EncodedString;
                                                documentFile.fileName = getFileName(uri);
                                                documentFile.size = selectedFile.length();
                                                documentFile.mimeType = "application/pdf";

                                                CreateDocumentRequest createDocumentRequest = new CreateDocumentRequest();
                                                createDocumentRequest.documentFile = documentFile;
                                                createDocumentRequest.documentTypeCode = "supPdf";
                                                createDocumentRequest.sourceType = "supPdf";
                                                createDocumentRequests.add(createDocumentRequest);
                                                // The product attribute wins when both attributes
                                                // are given; the profile map is used otherwise.
                                                if (productExtraAttribute != null){
                                                    productExtraDocuments.put(productExtraAttribute, createDocumentRequest);
                                                } else {
                                                    profileExtraDocuments.put(profileExtraAttribute, createDocumentRequest);
                                                }

                                            } catch (IOException e) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                                builder.setMessage("Dosya Hatalı!");
                                                builder.show();
                                            }
                                        }

                                    }
                                });
        // The MIME string filters the picker to PDFs. The result arrives later through the
        // callback above, not from this call.
        select.launch("application/pdf");

        // The button and context are assigned after launch but before the picker returns, so the
        // callback sees these values, including on its first use of mContext.
        this.mButton = button;
        this.mContext = context;
    }

    /**
     * Single-PDF pick that only appends to createDocumentRequests and touches neither attribute
     * map.
     */
    public void selectFileLimit(Button button, Context context) {
        final ActivityResultLauncher<String> select =
                mRegistry.register("key", new ActivityResultContracts.GetContent(),
                        new ActivityResultCallback<Uri>() {
                            @Override
                            public void onActivityResult(Uri uri) {
                                // A dismissed picker yields null and leaves the list and the
                                // button untouched.
                                if (uri != null) {
                                    try {
                                        File selectedFile =  getFilePathFromUri(uri, null);
                                        byte[] bytes = new byte[(int) selectedFile.length()+100];
                                        FileInputStream fileInputStream = new FileInputStream(selectedFile);
                                        int readBytes = fileInputStream.read(bytes);
                                        String contentInBase64EncodedString = Base64.encodeToString(bytes, 0, readBytes, Base64.DEFAULT);
                                        // The button shows the resolved name, which for a nameless
                                        // file is the "temp_file" fallback built by getFileName.
                                        mButton.setText(getFileName(uri));

                                        DocumentFile documentFile = new DocumentFile();
                                        documentFile.file = contentInBase64EncodedString;
                                        documentFile.fileName = getFileName(uri);
                                        documentFile.size = selectedFile.length();
                                        documentFile.mimeType = "application/pdf";

                                        CreateDocumentRequest createDocumentRequest = new CreateDocumentRequest();
                                        createDocumentRequest.documentFile = documentFile;
                                        createDocumentRequest.documentTypeCode = "supPdf";
                                        createDocumentRequest.sourceType = "supPdf";
                                        createDocumentRequests.add(createDocumentRequest);
                                    } catch (IOException e) {
                                        // Failures from the copy or read are reported with the
                                        // same alert as in selectFile, and no request is added.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setMessage("Dosya Hatalı!");
                                        builder.show();
                                    }


                                }

                            }
                        });

        select.launch("application/pdf");

        // As in selectFile, these are set after launching but before the result can arrive.
        this.mButton = button;
        this.mContext = context;
    }


}
