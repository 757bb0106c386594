/*
 * Shows and edits the signed-in user's profile: text fields, birthdate, gender, relationship
 * status and a grid of up to six photos. On creation it binds the views, caps the about-you text,
 * fills the photo grid and copies the current HRFUser's values into the inputs. Photos come from
 * the stored user, or from the user's uploaded Facebook photos when none are stored, or from the
 * camera or gallery through a crop screen. Every photo becomes a ParseFile in the shared images
 * list, and the grid slots follow that list's order. save validates the inputs, writes them to the
 * user and stores it in two background saves, reporting through a ResultListener.
 */
package com.welrevex.hearrate.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.mindorks.placeholderview.PlaceHolderView;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.CropActivity;
import com.welrevex.hearrate.item.ItemEditPhoto;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.FacebookImages;
import com.welrevex.hearrate.model.FacebookPhoto;
import com.welrevex.hearrate.model.Gender;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Image;
import com.welrevex.hearrate.model.RelationshipStatus;
import com.welrevex.hearrate.model.ResponseFacebookPhotos;
import com.welrevex.hearrate.util.CalendarUtils;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;
import com.welrevex.hearrate.util.ResultListener;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class MyInfoFragment extends BaseFragment {

    private static final int RC_SELECT_IMAGE = 200;
    /**
     * Number of grid slots built in initPhotos and onClickOnDelete, the most Facebook photos
     * synced, and the most images save attaches to the user.
     */
    private static final int MAX_IMAGES = 6;
    /**
     * save refuses to run with fewer images than this, so a profile needs at least three uploaded
     * photos.
     */
    private static final int MIN_IMAGES = 3;
    private static final int MAX_ABOUT_YOU_LENGTH = 300;

    @BindView(R.id.profile_about_you_counter)
    TextView aboutYouCounter;

    @BindView(R.id.profile_input_about_you)
    EditText inputAboutYou;

    @BindView(R.id.profile_photos_progress_container)
    View photosProgress;

    @BindView(R.id.profile_photos)
    PlaceHolderView photosPlaceholderView;

    @BindView(R.id.profile_input_name)
    EditText inputName;

    @BindView(R.id.profile_input_birthdate)
    EditText inputBirthdate;

    @BindView(R.id.profile_input_location)
    EditText inputLocation;

    @BindView(R.id.profile_input_occupation)
    EditText inputOccupation;

    @BindView(R.id.profile_gender_man)
    CheckedTextView genderMan;

    @BindView(R.id.profile_gender_woman)
    CheckedTextView genderWoman;

    @BindView(R.id.profile_relationship_in_relation)
    CheckedTextView relationshipInRelation;

    @BindView(R.id.profile_relationship_single)
    CheckedTextView relationshipSingle;

    private List<Uri> mSelected;
    /**
     * ParseFiles in grid slot order: slot i shows images.get(i). initPhotos fills it, uploads
     * append to it, onClickOnDelete removes from it and save attaches it to the user.
     */
    private List<ParseFile> images;
    /**
     * Birthdate in the stored "yyyy-MM-dd'T'HH:mm:ss.SSSZ" form. It is set together with
     * userBirthdate, from the loaded profile or the date picker, and save writes it back
     * unchanged.
     */
    private String userBirthdateStr;
    private Calendar userBirthdate;

    private CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_info, container, false);
        ButterKnife.bind(this, view);
        callbackManager = CallbackManager.Factory.create();
        initAboutYouCounter();
        initPhotos();
        loadUserData();
        return view;
    }

    /**
     * Null profile values become empty text rather than the string "null". If there is no current
     * user, every input keeps its layout default.
     */
    private void loadUserData() {
        HRFUser user = ParseManager.getCurrentUser();
        if (user != null) {
            inputAboutYou.setText(user.getAboutMe() != null ? user.getAboutMe() : "");
            inputName.setText(user.getFullname() != null ? user.getFullname() : "");
            inputLocation.setText(user.getLocation() != null ? user.getLocation() : "");
            inputOccupation.setText(user.getOccupation() != null ? user.getOccupation() : "");

            // The stored date is parsed twice: once into MM/dd/yyyy for display and once into a
            // Calendar that getAge and the save checks use.
            if (user.getDateOfBirth() != null && !user.getDateOfBirth().isEmpty()) {
                userBirthdateStr = user.getDateOfBirth();
                inputBirthdate.setText(CalendarUtils.formatStrToStr(user.getDateOfBirth(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "MM/dd/yyyy"));
                userBirthdate = CalendarUtils.getCalendarFromDate(user.getDateOfBirth(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            }

            // Each of gender and relationship status checks at most one box. Any other value
            // leaves both unchecked, and save then writes UNDEFINED back.
            if (user.getGender() == Gender.MALE)
                genderMan.setChecked(true);

            if (user.getGender() == Gender.FEMALE)
                genderWoman.setChecked(true);

            if (user.getRelationshipStatus() == RelationshipStatus.SINGLE)
                relationshipSingle.setChecked(true);

            if (user.getRelationshipStatus() == RelationshipStatus.IN_RELATIONSHIP)
                relationshipInRelation.setChecked(true);
        }
    }

    private void initAboutYouCounter() {
        InputFilter[] FilterArray = new InputFilter[1];
        // The length filter keeps the text at MAX_ABOUT_YOU_LENGTH (300) characters or fewer, so
        // the counter starts at 300 and counts down.
        FilterArray[0] = new InputFilter.LengthFilter(MAX_ABOUT_YOU_LENGTH);
        inputAboutYou.setFilters(FilterArray);
        aboutYouCounter.setText(MAX_ABOUT_YOU_LENGTH+"");

        inputAboutYou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The count is read from the field rather than from s. For example, 12 typed
                // characters show 288.
                int remaining = MAX_ABOUT_YOU_LENGTH - inputAboutYou.getText().toString().length();
                // The LengthFilter keeps the text at 300 characters or fewer, so this guard only
                // stops a negative number from showing.
                if (remaining >= 0) {
                    aboutYouCounter.setText("" + remaining);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Lays out a three-column grid, so the six slots form two rows.
     */
    private void initPhotos() {
        photosPlaceholderView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setReverseLayout(false);
        photosPlaceholderView.setLayoutManager(gridLayoutManager);

        HRFUser user = ParseManager.getCurrentUser();
        if (user != null) {
            images = user.getImagesFiles();
        }

        // The Facebook fetch runs only when the user has no stored images and a Facebook access
        // token exists. Otherwise the grid shows the stored files.
        if(images == null || images.isEmpty()) {
            images = new ArrayList<>();

            if (AccessToken.getCurrentAccessToken() != null) {

                showPhotosProgress();

                // Lists the photos the Facebook user uploaded. The callback either hands them to
                // syncFacebookPhotos, which hides the progress view when it finishes, or hides the
                // progress view itself.
                GraphRequest graphRequest = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/" + AccessToken.getCurrentAccessToken().getUserId() + "/photos?type=uploaded",
                        null,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                Log.i("tag", "onCompleted");
                                try {
                                    // A response that does not parse, or parses without data,
                                    // throws into the catch below. The progress view is hidden in
                                    // that case as well.
                                    ResponseFacebookPhotos res = new Gson().fromJson(response.getRawResponse(), ResponseFacebookPhotos.class);
                                    if (!res.getData().isEmpty()) {
                                        syncFacebookPhotos(res.getData());
                                    } else {
                                        hidePhotosProgress();
                                    }

                                } catch (Exception ex) {
                                    hidePhotosProgress();
                                }
                            }
                        }
                );
                graphRequest.executeAsync();
            }
        }

        // Always adds MAX_IMAGES items, passing null for slots past the end of images so they show
        // as empty. Facebook uploads that finish later replace these slots one by one.
        for(int i=0; i<MAX_IMAGES; i++) {
            photosPlaceholderView.addView(new ItemEditPhoto(getActivity(), images != null && i < images.size() ? images.get(i) : null, onClickOnEdit, onClickOnDelete));
        }
    }

    @OnClick(R.id.profile_input_birthdate)
    public void onSelectBirthdate() {
        // The picker opens on today's date, not on the user's saved birthdate.
        final Calendar c = Calendar.getInstance();
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        final Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        // monthOfYear is zero-based, matching Calendar.MONTH, so it is passed
                        // through unchanged.
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);

                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                        inputBirthdate.setText(formatter.format(c.getTime()));
                        userBirthdate = c;

                        // Converts the picked date to the same format loadUserData parses, so a
                        // value saved from here loads back the same way.
                        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        userBirthdateStr = formatter.format(userBirthdate.getTime());
                    }
                })
                .spinnerTheme(R.style.NumberPickerStyle)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        DatePickerDialog mbirthdateDialog = builder.build();
        mbirthdateDialog.show();
    }

    /**
     * Returns true once the background save has started and false when a check fails or there is
     * no current user. The outcome of the save arrives later through resultListener. The checks
     * run in order (birthdate, age, image count, name), and the first failure shows its message
     * and stops.
     */
    public boolean save(ResultListener resultListener) {
        if (inputBirthdate.getText().toString().trim().isEmpty() || userBirthdate == null) {
            showError(getString(R.string.validation_birthdate));
            return false;
        }

        int age = getAge(userBirthdate);
        if(age < 18) {
            showError(getString(R.string.validation_min_age));
            return false;
        }

        // A null list fails here too, so later steps can read images without a null check.
        if(images == null || images.size() < MIN_IMAGES) {
            showError(getString(R.string.error_min_images));
            return false;
        }

        if (inputName.getText().toString().trim().isEmpty()) {
            showError(getString(R.string.validation_name));
            return false;
        }


        showCustomProgressText();

        HRFUser user = ParseManager.getCurrentUser();
        if (user != null) {
            user.setFullname(inputName.getText().toString());
            user.setAboutMe(inputAboutYou.getText().toString());
            user.setDateOfBirth(userBirthdateStr);

            if (genderMan.isChecked()) {
                user.setGender(Gender.MALE);
            } else if(genderWoman.isChecked()) {
                user.setGender(Gender.FEMALE);
            } else {
                user.setGender(Gender.UNDEFINED);
            }

            if (relationshipSingle.isChecked()) {
                user.setRelationshipStatus(RelationshipStatus.SINGLE);
            } else if(relationshipInRelation.isChecked()) {
                user.setRelationshipStatus(RelationshipStatus.IN_RELATIONSHIP);
            } else {
                user.setRelationshipStatus(RelationshipStatus.UNDEFINED);
            }

            user.setLocation(inputLocation.getText().toString());
            user.setOccupation(inputOccupation.getText().toString());
            // The first save stores the profile fields with the image list cleared. Images are
            // added back only after that save succeeds, in a second save.
            user.clearImages();

            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    if (e == null) {
                        HRFUser user = ParseManager.getCurrentUser();
                        // Attaches at most MAX_IMAGES files. With seven images, subList(0, 6)
                        // keeps the first six in slot order.
                        user.addImages(images.size() > MAX_IMAGES ? images.subList(0, MAX_IMAGES) : images);
                        user.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    cancelCustomProgress();
                                    resultListener.onSuccess();
                                } else {
                                    // Each error path gives ErrorManager a listener that runs save
                                    // again with the same listener. onFailure is still reported at
                                    // once, so the caller may be told of a failure before a retry
                                    // succeeds.
                                    ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                                        @Override
                                        public void onErrorSolved() {
                                            save(resultListener);
                                        }
                                    });
                                    cancelCustomProgress();
                                    resultListener.onFailure();
                                }
                            }
                        });
                    } else {
                        ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                save(resultListener);
                            }
                        });
                        cancelCustomProgress();
                        resultListener.onFailure();
                    }
                }
            });

            return true;
        }
        cancelCustomProgress();
        return false;
    }

    /**
     * Counts whole years from the year difference, less one if this year's birthday is still to
     * come. Only the year, month and day fields are compared.
     */
    private int getAge(Calendar dob) {
        Calendar today = Calendar.getInstance();

        int curYear = today.get(Calendar.YEAR);
        int dobYear = dob.get(Calendar.YEAR);

        // For example, a year difference of 18 with a birth month after the current month gives
        // 17, which save rejects as under 18.
        int age = curYear - dobYear;

        // if the birthday has not occurred this year (today's date is "before" the birth date)
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
            age--;

        return age;
    }

    /**
     * These four handlers make each pair of CheckedTextViews act like radio buttons. Checking one
     * clears its partner, and neither box can be unchecked by tapping it again.
     */
    @OnClick(R.id.profile_gender_man)
    public void onClickOnSelectMan() {
        genderWoman.setChecked(false);
        genderMan.setChecked(true);
    }

    @OnClick(R.id.profile_gender_woman)
    public void onClickOnSelectWoman() {
        genderMan.setChecked(false);
        genderWoman.setChecked(true);
    }

    @OnClick(R.id.profile_relationship_single)
    public void onClickOnSelectSingle() {
        relationshipInRelation.setChecked(false);
        relationshipSingle.setChecked(true);
    }

    @OnClick(R.id.profile_relationship_in_relation)
    public void onClickOnSelectInRelation() {
        relationshipSingle.setChecked(false);
        relationshipInRelation.setChecked(true);
    }

    /**
     * The 0 passed to EasyImage comes back as the type argument of the DefaultCallback methods in
     * onActivityResult.
     */
    void selectImageFromGallery() {
        EasyImage.openGallery(this, 0);
    }


    void takePictureFromCamera() {
        EasyImage.openCamera(this, 0);
    }

    /**
     * Handles two flows. Results for request 1234 come back from CropActivity, and any other
     * result goes to EasyImage, which turns a camera or gallery pick into a file. A picked file is
     * compressed, stored as a bitmap through getAppConfig, and then opens the crop screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1234 is the crop screen's request code
        if (requestCode == 1234) {
            // A result code of 0 loads the bitmap held in getAppConfig and uploads it. A result
            // code of 1 clears that bitmap without uploading.
            if (resultCode == 0) {
                onPhotosReturned(getAppConfig().getBitmap(getActivity()));
            } else if (resultCode == 1) {
                getAppConfig().clearBitmap(getActivity());

            }
        }

        // This also runs for the crop result above. EasyImage only acts on results from its own
        // camera or gallery requests.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                //Handle the image
                Intent intent = new Intent(getActivity(), CropActivity.class);

                try {
                    // If compression throws, imageFile keeps the original picked file, so the
                    // original is decoded instead.
                    imageFile = new Compressor(getActivity()).compressToFile(imageFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The bitmap goes to CropActivity through getAppConfig rather than in the Intent.
                // The crop result branch above reads it back from there.
                Bitmap selectedBitmap = BitmapFactory.decodeFile(imageFile.getPath());
                getAppConfig().saveBitmap(getActivity(), selectedBitmap);
                startActivityForResult(intent, 1234);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // Only a cancelled camera capture leaves a file behind, so only that case
                    // deletes one.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MyInfoFragmentPermissionsDispatcher also starts the camera and gallery pickers from
        // onClickOnEdit after a permission check. This forwards the permission answer so it can
        // finish that call.
        MyInfoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Runs when a grid slot's edit action is tapped. It ignores which slot was tapped, because a
     * picked image is always appended to images rather than placed in that slot.
     */
    private OnItemClickListenerPlus onClickOnEdit = new OnItemClickListenerPlus() {
        @Override
        public void onClick(View view, Object data) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.image_picker_message);
            builder.setPositiveButton(getString(R.string.image_picker_take_photo), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    MyInfoFragmentPermissionsDispatcher.takePictureFromCameraWithPermissionCheck(MyInfoFragment.this);
                }
            });

            builder.setNegativeButton(R.string.image_picker_from_gallery, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    MyInfoFragmentPermissionsDispatcher.selectImageFromGalleryWithPermissionCheck(MyInfoFragment.this);
                }
            });

            builder.show();
        }
    };

    /**
     * Data that is null or not a ParseFile is ignored, so tapping delete on an empty slot does
     * nothing.
     */
    private OnItemClickListenerPlus onClickOnDelete = new OnItemClickListenerPlus() {
        @Override
        public void onClick(View view, Object data) {
            if (data != null && data instanceof ParseFile) {
                ParseFile image = (ParseFile)data;
                // Removes the first entry equal to the tapped file, using ParseFile's equals.
                images.remove(image);
                photosPlaceholderView.removeAllViews();
                // Rebuilds all six slots from the list, so the photos after the deleted one move
                // up a slot and the last slot becomes empty.
                for(int i=0; i<MAX_IMAGES; i++) {
                    photosPlaceholderView.addView(new ItemEditPhoto(getActivity(), images != null && i < images.size() ? images.get(i) : null, onClickOnEdit, onClickOnDelete));
                }
                photosPlaceholderView.refresh();
            }
        }
    };

    /**
     * Encodes the cropped bitmap as JPEG at quality 100 and uploads it as a new ParseFile. Only
     * when the upload succeeds is the file added to images and shown in its slot.
     */
    private void onPhotosReturned(Bitmap bitmap) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] image = stream.toByteArray();

        final ParseFile file = new ParseFile(image);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // If the upload fails, or the activity is gone or finishing, the file is dropped
                // and images stays unchanged.
                if(getActivity() != null && !getActivity().isFinishing() && e == null) {
                    images.add(file);

                    // The new file's slot is its index in images. With two images, the third
                    // upload replaces slot 2. Once images is longer than the grid's slot count,
                    // nothing is redrawn, but the file is still kept in the list.
                    if(images.size() <= photosPlaceholderView.getViewResolverCount()) {
                        photosPlaceholderView.removeView(images.size() -1);
                        photosPlaceholderView.addView(images.size() -1, new ItemEditPhoto(getActivity(), images.get(images.size() -1), onClickOnEdit, onClickOnDelete));
                        photosPlaceholderView.refreshView(images.size() -1);
                    }
                }
            }
        });
    }

    /**
     * Runs on an AsyncTask thread and handles at most MAX_IMAGES photos. For each one it asks
     * Graph for the image versions, downloads one, re-encodes it as JPEG and starts a ParseFile
     * upload. The uploads finish in their own callbacks, so slots can fill after onPostExecute has
     * hidden the progress view.
     */
    private void syncFacebookPhotos(final List<FacebookPhoto> photos) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {

                // Any exception, such as a failed request, download or decode, ends the whole
                // loop. Files already uploading still complete, and onPostExecute hides the
                // progress view.
                try {
                    int maxImagesToPick = MAX_IMAGES;
                    int imagesPicked = 0;
                    for (FacebookPhoto photo : photos) {
                        // The count rises before the request is made, so a photo that yields no
                        // image still uses up one of the six.
                        if(imagesPicked >= maxImagesToPick) {
                            break;
                        }
                        imagesPicked++;

                        GraphRequest graphRequest = new GraphRequest(
                                AccessToken.getCurrentAccessToken(),
                                "/" + photo.getId() + "?fields=images",
                                null,
                                HttpMethod.GET);
                        // executeAndWait blocks, which is allowed here because doInBackground runs
                        // off the main thread.
                        GraphResponse response = graphRequest.executeAndWait();
                        FacebookImages facebookImages = new Gson().fromJson(response.getRawResponse(), FacebookImages.class);

                        if (facebookImages.getImages() != null && !facebookImages.getImages().isEmpty()) {
                            // only the first image of each photo is used
                            for (Image image : facebookImages.getImages()) {
                                URL url = new URL(image.getSource());
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                connection.setDoInput(true);
                                connection.connect();
                                InputStream input = connection.getInputStream();
                                final Bitmap myBitmap = BitmapFactory.decodeStream(input);
                                input.close();
                                connection.disconnect();

                                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Uses JPEG quality 80, against 100 for cropped photos. The
                                // decoded bitmap is recycled once its bytes are copied out.
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                                byte[] array = stream.toByteArray();
                                myBitmap.recycle();

                                final ParseFile file = new ParseFile(array);
                                // Each successful upload is appended to images and placed in the
                                // slot at its index, in the order the uploads complete.
                                file.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (getActivity() != null && !getActivity().isFinishing() && e == null) {
                                            images.add(file);

                                            if (images.size() <= photosPlaceholderView.getViewResolverCount()) {
                                                photosPlaceholderView.removeView(images.size() - 1);
                                                photosPlaceholderView.addView(images.size() - 1, new ItemEditPhoto(getActivity(), images.get(images.size() - 1), onClickOnEdit, onClickOnDelete));
                                                photosPlaceholderView.refreshView(images.size() - 1);
                                            }
                                        }
                                    }
                                });
                                break;
                            }
                        }
                    }

                } catch (Exception ex) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread once every photo has been downloaded and its upload
                // started, or once the loop stops on an exception.
                hidePhotosProgress();
            }
        }.execute();
    }

    /**
     * The empty handler still makes the progress overlay clickable, so taps on it are consumed and
     * do not reach the photo grid underneath.
     */
    @OnClick(R.id.profile_photos_progress_container)
    public void onClickOnProgress() {

    }

    /**
     * Controls the overlay shown while Facebook photos load. hidePhotosProgress uses GONE, so the
     * hidden overlay takes no space in the layout.
     */
    private void showPhotosProgress() {
        photosProgress.setVisibility(View.VISIBLE);
    }

    private void hidePhotosProgress() {
        photosProgress.setVisibility(View.GONE);
    }
}
