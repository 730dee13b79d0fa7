/*
 * Collects a supporting document for a disbursement process, then approves that process through
 * FAFService. The user either picks a file with the code-built button, which goes through
 * fileSelectionObserver, or takes a camera thumbnail. selection records which path was used and
 * decides what the approve button does. A photo is uploaded as soon as it is captured and its
 * entityId is kept. Picked files are uploaded only when approve is tapped. Both paths end in
 * approveDisbursementProcess, which sends entityId with disbursementProcessId and, on HTTP 200,
 * replaces this screen with SetLimitResultFragment.
 */
package com.example.imecemobil.supplier;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.DocumentFile;
import com.example.imecemobil.models.Responses.DocumentCreateResponse;
import com.example.imecemobil.models.request.ApproveDisbursementProcessRequest;
import com.example.imecemobil.models.request.CreateDocumentRequest;
import com.example.imecemobil.observer.FileSelectionObserver;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LimitConfirmFragment extends Fragment {
    /**
     * Read from the fragment arguments in onCreateView, with an empty string when the key is
     * absent. It is sent as internalProcessInstanceId on approval.
     */
    String disbursementProcessId;
    Button closeButton, approveButton;
    /**
     * Popup that shows bitmapUsage at full size. It is built once per onCreateView and reused on
     * every show.
     */
    Dialog summaryDialog;
    private LinearLayout layout;

    private static final int CAMERA_REQUEST = 1;

    /**
     * Request code for the camera intent, checked in onActivityResult. It shares the value 1 with
     * CAMERA_REQUEST without clashing, because permission results and activity results come back
     * through different callbacks.
     */
    private static final int Image_Capture_Code = 1;
    private ImageView imageViewUsage;
    private TextView btnShowUsage, textViewUsage;
    /**
     * Last captured thumbnail. onActivityResult sets it, uploadDocument compresses it and
     * btnShowUsage displays it.
     */
    Bitmap bitmapUsage;
    ImageView showImage;
    RelativeLayout showImageLayout;

    // 0: nothing selected, 1: file selected, 2: photo taken with the camera
    Integer selection = 0;

    /**
     * Document id from the latest successful upload response. It stays 0 until a response arrives,
     * and approval sends whatever value it holds.
     */
    int entityId;
    String usageBase64;

    /**
     * Holds the picked files as createDocumentRequests, which uploadDocumentPdf reads when approve
     * is tapped.
     */
    private FileSelectionObserver fileSelectionObserver;

    /**
     * Shared by both approval paths. It must be created before approveDisbursementProcess runs,
     * because every callback of that call dismisses it.
     */
    ProgressDialog progressDialog;

    AlertDialog.Builder builder;

    ActivityResultLauncher<Uri> takePictureLauncher;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_limit_confirm, container, false);

        // getArguments() must be non-null, so the fragment has to be created with a Bundle.
        disbursementProcessId = getArguments().getString("disbursementProcessId", "");

        approveButton = view.findViewById(R.id.approve_button);

        layout = view.findViewById(R.id.layout);

        TextView cancelTextView = view.findViewById(R.id.cancel_button);

        // Uses the activity's result registry. Adding it as a lifecycle observer passes it this
        // fragment's lifecycle events.
        fileSelectionObserver = new FileSelectionObserver(requireActivity().getActivityResultRegistry());
        getLifecycle().addObserver(fileSelectionObserver);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel swaps SupportPackageDetailsFragment into nav_host_fragment with an empty
                // Bundle.
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                fragmentTransaction.hide(LimitConfirmFragment.this);
                fragmentTransaction.replace(R.id.nav_host_fragment, SupportPackageDetailsFragment.class, bundle);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        });

        imageViewUsage = view.findViewById(R.id.imageViewUsage);
        btnShowUsage = view.findViewById(R.id.btnShowUsage);
        textViewUsage = view.findViewById(R.id.textViewUsage);

        // INVISIBLE keeps the view's space in the layout, so nothing shifts when a photo makes it
        // visible.
        btnShowUsage.setVisibility(View.INVISIBLE);

        summaryDialog = new Dialog(getActivity());
        summaryDialog.setContentView(R.layout.fragment_show_image_popup);
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        summaryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        showImage = summaryDialog.findViewById(R.id.showImage);
        closeButton = summaryDialog.findViewById(R.id.close_button);
        showImageLayout = summaryDialog.findViewById(R.id.showImageLayout);

        // The upload button is built in code and appended to layout. Its height of 100 is in raw
        // pixels, because LayoutParams takes pixels, not dp.
        Button button = new Button(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                100
        );
        button.setLayoutParams(layoutParams);
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.avenir_regular);
        button.setTypeface(typeface);
        button.setText("Kullandırım Dokümanı Yükle");
        button.setAllCaps(false);
        button.setTextSize(16);
        button.setBackgroundTintList(getResources().getColorStateList(R.color.smart_beige_color));
        button.setTextColor(getResources().getColor(R.color.smart_title_color));
        button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        button.setTag(100);
        button.setLetterSpacing(0);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts file selection through the observer, sets selection to 1 and enables
                // approve at once. The upload itself waits for the approve tap.
                fileSelectionObserver.selectFileLimit(button, getContext());
                selection = 1;
                approveButton.setEnabled(true);
            }
        });

        layout.addView(button);

        imageViewUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the tap only asks for it. After granting, the user
                // must tap again to open the camera.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                } else {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap
                    // in the "data" extra, which onActivityResult reads.
                    startActivityForResult(cameraIntent, Image_Capture_Code);
                }
            }
        });

        btnShowUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage.setImageBitmap(bitmapUsage);
                summaryDialog.show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryDialog.dismiss();
            }
        });

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // selection 1 uploads the picked files, and postDocument starts approval after the
                // upload succeeds. selection 2 means the photo was already uploaded on capture, so
                // approval starts directly. 0 does nothing.
                if(selection != 0){
                    if(selection == 1)
                        uploadDocumentPdf();
                }

                if(selection == 2){
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(R.style.ProgressBar);

                    progressDialog.setCanceledOnTouchOutside(false);

                    progressDialog.show();

                    approveDisbursementProcess();
                }

            }
        });

        return view;
    }

    /**
     * Sends the approval for disbursementProcessId with the stored entityId. The caller must
     * already have shown progressDialog.
     */
    public void approveDisbursementProcess(){

        ApproveDisbursementProcessRequest approveDisbursementProcessRequest = new ApproveDisbursementProcessRequest();

        approveDisbursementProcessRequest.internalProcessInstanceId = disbursementProcessId;
        approveDisbursementProcessRequest.documentId = entityId;

        // A fresh client is built from the Globals realm on every call and written back into the
        // shared Globals apiInterface.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Call<Void> call = Globals.getInstance().apiInterface.approveDisbursementProcess(approveDisbursementProcessRequest);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Only status 200 counts as success. Any other code or an unsuccessful response
                // dismisses the spinner and shows an error message instead of navigating; a
                // destroyed view only dismisses the spinner.
                if (getView() == null || !response.isSuccessful() || response.code() != 200) {
                    progressDialog.dismiss();
                    if (getView() == null) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                    return;
                }
                progressDialog.dismiss();
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();

                fragmentTransaction.hide(LimitConfirmFragment.this);
                fragmentTransaction.replace(R.id.nav_host_fragment, SetLimitResultFragment.class, bundle);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure dismisses the spinner and shows the same error message.
                progressDialog.dismiss();
                if (getView() == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Bir hata oluştu!");
                builder.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Image_Capture_Code) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled capture returns a result code other than RESULT_OK and leaves
                // selection and bitmapUsage unchanged.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                btnShowUsage.setVisibility(View.VISIBLE);
                showImage.setImageBitmap(bitmap);

                bitmapUsage = bitmap;

                selection = 2;

                // The photo is uploaded right away, so approval later needs only entityId.
                uploadDocument();
            }
        }
    }

    /**
     * Uploads bitmapUsage as a JPEG document and stores the returned entityId. It must run only
     * after bitmapUsage is set.
     */
    public void uploadDocument(){

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Uses JPEG at quality 100, then Base64 with DEFAULT flags, which inserts line breaks
        // every 76 characters.
        bitmapUsage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        DocumentFile documentFile = new DocumentFile();
        documentFile.file = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        documentFile.fileName = "test_limit.jpeg";
        documentFile.size = 2048L;
        documentFile.fileExtension = "jpeg";
        documentFile.mimeType = "image/jpeg";

        CreateDocumentRequest request = new CreateDocumentRequest();
        request.documentFile = documentFile;
        request.documentTypeCode = "PI";
        request.sourceType = "PI";
        request.sourceValue = "1";

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Call<DocumentCreateResponse> call = Globals.getInstance().apiInterface.postDocument(request);

        call.enqueue(
                new Callback<DocumentCreateResponse>() {
                    @Override
                    public void onResponse(Call<DocumentCreateResponse> call, Response<DocumentCreateResponse> response) {

                        // A failure keeps entityId's earlier value, so approve is disabled until a
                        // new upload succeeds, and the upload error is shown.
                        if (getView() == null) return;
                        if(!response.isSuccessful() || response.body() == null)
                        {
                            approveButton.setEnabled(false);
                            builder = new AlertDialog.Builder(requireActivity());
                            builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                            builder.show();
                            return;
                        }

                        entityId = response.body().entityId;
                        approveButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Call<DocumentCreateResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (getView() == null) return;
                        approveButton.setEnabled(false);
                        builder = new AlertDialog.Builder(requireActivity());
                        builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                        builder.show();
                    }
                }
        );
    }

    /**
     * When no requests are held, it returns without sending anything or showing a message.
     */
    public void uploadDocumentPdf(){


        Iterator<CreateDocumentRequest> iterator = fileSelectionObserver.createDocumentRequests.iterator();
        if (iterator.hasNext())
            postDocument(iterator);


    }

    /**
     * Takes one request from the iterator and posts it. The caller must check hasNext first, or
     * next() throws NoSuchElementException.
     */
    public void postDocument(Iterator<CreateDocumentRequest> iterator){
        CreateDocumentRequest request = iterator.next();

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Call<DocumentCreateResponse> call = Globals.getInstance().apiInterface.postDocument(request);

        call.enqueue(
                new Callback<DocumentCreateResponse>() {
                    @Override
                    public void onResponse(Call<DocumentCreateResponse> call, Response<DocumentCreateResponse> response) {

                        // An unsuccessful response or an empty body shows an error, and approval
                        // does not start; a destroyed view shows nothing.
                        if (getView() == null) return;
                        if(!response.isSuccessful() || response.body() == null)
                        {
                            builder = new AlertDialog.Builder(requireActivity());
                            builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                            builder.show();
                            return;
                        }

                        entityId = response.body().entityId;
                        // The spinner appears only once the upload has succeeded, and approval
                        // then runs with the new entityId.
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(R.style.ProgressBar);

                        progressDialog.setCanceledOnTouchOutside(false);

                        progressDialog.show();

                        approveDisbursementProcess();
                    }

                    @Override
                    public void onFailure(Call<DocumentCreateResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (getView() == null) return;
                        builder = new AlertDialog.Builder(requireActivity());
                        builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                        builder.show();
                    }
                }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_REQUEST) {
            // An empty grantResults, which comes from a cancelled request, counts as refusal. A
            // grant only returns silently and does not open the camera.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Kamera kullanımı için tetki vermelisiniz. Ayarlar > Uygulamalar > Imece içerisinden yetkileri açabilirsiniz.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
