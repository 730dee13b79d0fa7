/*
 * Fetches one document by the id passed in the fragment arguments and shows it either as a PDF or
 * as a bitmap. onCreateView starts the request before it returns the view. The callback later
 * decodes the Base64 payload and reveals whichever of the two views fits the MIME type. Both views
 * are fields so that the asynchronous callback can reach them.
 */
package com.example.imecemobil.supplier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Responses.DocumentBase64Response;
import com.github.barteksc.pdfviewer.PDFView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentShowFragment extends Fragment {

    PDFView pdfView;

    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_document_show, container, false);

        pdfView = viewGroup.findViewById(R.id.pdfView);
        imageView = viewGroup.findViewById(R.id.imageView);

        // Without arguments no request is made. getInt returns 0 for a missing key, so a bundle
        // that lacks documentId asks for id 0.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            getDocument(bundle.getInt("documentId"));
        }

        Button back = viewGroup.findViewById(R.id.close_button);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the activity so that the back stack pops this screen.
                getActivity().onBackPressed();
            }
        });

        return viewGroup;
    }

    public void getDocument(Integer id) {
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Call<DocumentBase64Response> call = Globals.getInstance().apiInterface.getDocumentBase64(id);

        call.enqueue(new Callback<DocumentBase64Response>() {
            @Override
            public void onResponse(Call<DocumentBase64Response> call, Response<DocumentBase64Response> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Decoding happens before the type check, so the bytes are decoded even
                        // when the type matches neither branch; Base64.decode throws
                        // IllegalArgumentException on malformed input.
                        byte[] bytes = Base64.decode(response.body().result.documentFile.base64Bytes, Base64.DEFAULT);
                        // Putting the literal first means a null mimeType simply fails the
                        // comparison.
                        if("application/pdf".equals(response.body().result.documentFile.mimeType)) {
                            pdfView.setVisibility(View.VISIBLE);
                            pdfView.fitToWidth(1);
                            pdfView.fromBytes(bytes).load();
                        } else if("image/jpeg".equals(response.body().result.documentFile.mimeType) || "image/jpg".equals(response.body().result.documentFile.mimeType) || "image/png".equals(response.body().result.documentFile.mimeType)) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0 , bytes.length);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<DocumentBase64Response> call, Throwable t) {
                t.printStackTrace();
            }

        });
    }
}
