/*
 * Collects the details of the event being created (name, description, date, time, place and up to
 * six photos), fills them in from the event held by CreateEventManager, and writes them back to
 * that event in save before handing the photos to the manager's create call. The date and time
 * pickers both write into one shared Calendar, and flags record whether each part was chosen.
 * Photos go through a permission check, a camera or gallery pick, compression and a Parse upload,
 * and only an uploaded file joins the list that backs the tile strip. The place picker's result
 * arrives through onActivityResult and supplies the address and coordinates.
 */
package com.welrevex.hearrate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.mindorks.placeholderview.PlaceHolderView;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.item.ItemAddPhoto;
import com.welrevex.hearrate.item.ItemEditEventPhoto;
import com.welrevex.hearrate.manager.CreateEventManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;
import com.welrevex.hearrate.util.ResultListener;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class EventInfoFragment extends BaseFragment
{
	private static final int RC_SELECT_IMAGE = 200;
	/**
	 * Request code that onActivityResult compares against to tell a place picker result apart from
	 * the image picker's results.
	 */
	private static final int RC_PICK_PLACE = 201;
	/**
	 * Caps the photo count: the add tile refuses to open a picker at this size, and the delete
	 * handler never builds more photo tiles than this.
	 */
	private static final int MAX_IMAGES = 6;
	/**
	 * Lower bound that save compares images.size() against before saving.
	 */
	private static final int MIN_IMAGES = 0;
	@BindView(R.id.event_input_description)
	EditText inputDescription;
	@BindView(R.id.event_input_date)
	EditText inputDate;
	@BindView(R.id.event_input_time)
	EditText inputTime;
	@BindView(R.id.event_input_location)
	EditText inputLocation;
	@BindView(R.id.event_input_name)
	EditText inputName;
	@BindView(R.id.event_photos)
	PlaceHolderView photosPlaceholderView;
	@BindView(R.id.event_photos_progress_container)
	View photosProgress;
	/**
	 * Both flags must be true before save accepts the form; each picker sets its own flag, and
	 * loading an event that has a start date sets both.
	 */
	private boolean timeSet = false;
	private boolean dateSet = false;
	/**
	 * Holds the chosen date and time together; the date picker changes year, month and day, and
	 * the time picker changes hour and minute, so either can be picked first without losing the
	 * other.
	 */
	private Calendar date;
	/**
	 * Set only from the place picker result; save needs it non-null and turns its LatLng into the
	 * event's coordinates.
	 */
	private Place selectedLocation;
	
	/**
	 * Uploaded photos in display order; the add, delete and save paths all share this list, and
	 * tile position i+1 shows images.get(i).
	 */
	private List<ParseFile> images;
	
	/**
	 * Opens the date picker when the field gains focus, so reaching the field by focus works like
	 * tapping it.
	 */
	private View.OnFocusChangeListener dateFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange( View view, boolean hasFocus )
		{
			if (hasFocus)
			{
				onSelectDate();
			}
		}
	};
	
	private View.OnFocusChangeListener timeFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange( View view, boolean hasFocus )
		{
			if (hasFocus)
			{
				onSelectTime();
			}
		}
	};
	
	/**
	 * Shows a camera or gallery choice while fewer than MAX_IMAGES photos exist; each choice goes
	 * through the permissions dispatcher, which runs the picker now or after the permission is
	 * granted.
	 */
	private OnItemClickListenerPlus onClickOnAddPhoto = new OnItemClickListenerPlus()
	{
		@Override
		public void onClick( View view, Object object )
		{
			if (images.size() < MAX_IMAGES)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
				builder.setMessage( R.string.image_picker_message );
				builder.setPositiveButton( getString( R.string.image_picker_take_photo ), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialogInterface, int i )
					{
						EventInfoFragmentPermissionsDispatcher.takePictureFromCameraWithPermissionCheck( EventInfoFragment.this );
					}
				} );
				builder.setNegativeButton( R.string.image_picker_from_gallery, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialogInterface, int i )
					{
						EventInfoFragmentPermissionsDispatcher.selectImageFromGalleryWithPermissionCheck( EventInfoFragment.this );
					}
				} );
				builder.show();
			}
			else
			{
				showError( getString( R.string.error_max_event_images ) );
			}
		}
	};
	
	/**
	 * Removes the tapped photo and rebuilds the strip, because the tiles after it would otherwise
	 * no longer match their positions in images.
	 */
	private OnItemClickListenerPlus onClickOnDelete = new OnItemClickListenerPlus()
	{
		@Override
		public void onClick( View view, Object object )
		{
			// A payload that is null or not a ParseFile is ignored, so the list is only changed by
			// real photo tiles.
			if (object == null || !(object instanceof ParseFile))
			{
				return;
			}
			ParseFile file = (ParseFile) object;
			images.remove( file );
			// The rebuild restores the order that initPhotos sets up: the add tile first, then one
			// tile per remaining photo.
			photosPlaceholderView.removeAllViews();
			photosPlaceholderView.addView( new ItemAddPhoto( onClickOnAddPhoto ) );
			for (int i = 0; i < MAX_IMAGES; i++)
			{
				if (images != null && i < images.size())
				{
					photosPlaceholderView.addView( new ItemEditEventPhoto( getActivity(), images.get( i ), onClickOnDelete ) );
				}
			}
			photosPlaceholderView.refresh();
		}
	};
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.fragment_create_event_details, container, false );
		// Binding has to come before initPhotos and loadEventData, because both use the bound
		// views.
		ButterKnife.bind( this, view );
		initPhotos();
		loadEventData();
		return view;
	}
	
	/**
	 * Copies the current event into the inputs and then attaches the focus listeners, which
	 * happens whether or not an event exists.
	 */
	private void loadEventData()
	{
		Event event = CreateEventManager.getInstance( getActivity() ).getCurrentEvent();
		if (event != null)
		{
			// reset the focus listener temporally
			inputDate.setOnFocusChangeListener( null );
			inputTime.setOnFocusChangeListener( null );
			inputLocation.setOnFocusChangeListener( null );
			
			inputDescription.setText( event.getDetails() != null ? event.getDetails() : "" );
			inputName.setText( event.getTitle() != null ? event.getTitle() : "" );
			inputLocation.setText( event.getAddress() != null ? event.getAddress() : "" );
			// The one start Date carries both day and time, so restoring it marks both as set and
			// seeds the shared Calendar.
			if (event.getStartDate() != null)
			{
				dateSet = timeSet = true;
				date = Calendar.getInstance();
				date.setTime( event.getStartDate() );
				inputDate.setText( event.getStartDateFormatted() );
				inputTime.setText( event.getStartHourFormatted() );
			}
		}
		inputDate.setOnFocusChangeListener( dateFocusChangeListener );
		inputTime.setOnFocusChangeListener( timeFocusChangeListener );
		inputLocation.setOnFocusChangeListener( locationFocusChangeListener );
	}
	
	private void initPhotos()
	{
		photosPlaceholderView.setHasFixedSize( true );
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager( getActivity(), LinearLayoutManager.HORIZONTAL, false );
		photosPlaceholderView.setLayoutManager( linearLayoutManager );
		Event event = CreateEventManager.getInstance( getActivity() ).getCurrentEvent();
		if (event != null)
		{
			images = event.getImages();
		}
		// An empty list from the event is also replaced by a new list, so later adds never go to
		// the event's own list object.
		if (images == null || images.isEmpty())
		{
			images = new ArrayList<>();
		}
		// The add tile comes first, then a tile for each photo already in images, so they can be
		// seen and deleted.
		photosPlaceholderView.addView( new ItemAddPhoto( onClickOnAddPhoto ) );
		for (ParseFile image : images)
		{
			photosPlaceholderView.addView( new ItemEditEventPhoto( getActivity(), image, onClickOnDelete ) );
		}
		photosPlaceholderView.refresh();
	}
	
	/**
	 * Opens a 12-hour time picker that starts at the current hour and minute 0, and on
	 * confirmation writes the time into the shared Calendar and the time field.
	 */
	@OnClick(R.id.event_input_time)
	public void onSelectTime()
	{
		Calendar calendar = Calendar.getInstance();
		new TimePickerDialog( getActivity(), new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet( TimePicker view, int hourOfDay, int minute )
			{
				timeSet = true;
				inputTime.setOnFocusChangeListener( null );
				// The time can be picked before any date; in that case the Calendar starts from
				// today.
				if (date == null)
				{
					date = Calendar.getInstance();
				}
				date.set( Calendar.HOUR_OF_DAY, hourOfDay );
				date.set( Calendar.MINUTE, minute );
				// Seconds are cleared so the stored start time is whole minutes; for example,
				// picking 7:30 PM gives 19:30:00 and shows "07:30 PM".
				date.set( Calendar.SECOND, 0 );
				SimpleDateFormat sdf = new SimpleDateFormat( "hh:mm a" );
				inputTime.setText( sdf.format( date.getTime() ) );
				inputTime.setOnFocusChangeListener( timeFocusChangeListener );
			}
		}, calendar.get( Calendar.HOUR_OF_DAY ), 0, false ).show();
	}
	
	/**
	 * Opens a date picker on today, and on confirmation writes the year, month and day into the
	 * shared Calendar and shows them as MM/dd/yyyy.
	 */
	@OnClick(R.id.event_input_date)
	public void onSelectDate()
	{
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog( getActivity(), new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet( DatePicker view, int year, int month, int dayOfMonth )
			{
				dateSet = true;
				inputDate.setOnFocusChangeListener( null );
				if (date == null)
				{
					date = Calendar.getInstance();
				}
				date.set( Calendar.YEAR, year );
				date.set( Calendar.MONTH, month );
				date.set( Calendar.DAY_OF_MONTH, dayOfMonth );
				SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" );
				inputDate.setText( sdf.format( date.getTime() ) );
				inputDate.setOnFocusChangeListener( dateFocusChangeListener );
			}
		}, calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) );
		// The minimum date is the current moment, so days before today cannot be chosen.
		datePickerDialog.getDatePicker().setMinDate( calendar.getTimeInMillis() );
		datePickerDialog.show();
	}
	
	private View.OnFocusChangeListener locationFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange( View view, boolean hasFocus )
		{
			if (hasFocus)
			{
				onSelectLocation();
			}
		}
	};
	
	/**
	 * Starts the place picker, whose result comes back in onActivityResult under RC_PICK_PLACE; if
	 * Play services can't build the intent, a short toast is shown instead.
	 */
	@OnClick(R.id.event_input_location)
	public void onSelectLocation()
	{
		try
		{
			Intent intent = new PlacePicker.IntentBuilder().build( getActivity() );
			startActivityForResult( intent, RC_PICK_PLACE );
		}
		catch (GooglePlayServicesRepairableException e)
		{
			Toast.makeText( getActivity(), R.string.error_google_services, Toast.LENGTH_SHORT ).show();
		}
		catch (GooglePlayServicesNotAvailableException e)
		{
			Toast.makeText( getActivity(), R.string.error_google_services, Toast.LENGTH_SHORT ).show();
		}
	}
	
	/**
	 * A null place clears the address field as well as the stored place.
	 */
	private void onLocationSelected( Place location )
	{
		selectedLocation = location;
		if (selectedLocation != null)
		{
			inputLocation.setText( location.getAddress() );
		}
		else
		{
			inputLocation.setText( "" );
		}
	}
	
	/**
	 * Returns false when the form is incomplete or there is no current event; otherwise it copies
	 * the inputs into the event, starts the create call and returns true, and the final outcome
	 * reaches resultListener later.
	 */
	public boolean save( final ResultListener resultListener )
	{
		if (inputName.getText().toString().trim().isEmpty() || inputDescription.getText().toString().trim().isEmpty() || inputLocation.getText().toString().trim().isEmpty() || !timeSet || !dateSet ||
				selectedLocation == null)
		{
			showError( getString( R.string.validation_complete_all_fields ) );
			return false;
		}
		else if (images == null || images.size() < MIN_IMAGES)
		{
			showError( getString( R.string.error_min_event_images ) );
			return false;
		}
		// With no current event nothing is written and no progress is shown.
		Event event = CreateEventManager.getInstance( getActivity() ).getCurrentEvent();
		if (event == null)
		{
			return false;
		}
		event.setTitle( inputName.getText().toString() );
		event.setDetails( inputDescription.getText().toString() );
		// date is non-null here because dateSet and timeSet only become true once the Calendar has
		// been created.
		event.setStartDate( date.getTime() );
		event.setAddress( inputLocation.getText().toString() );
		event.setOrganizer( ParseManager.getCurrentUser() );
		event.setCoordinates( new ParseGeoPoint( selectedLocation.getLatLng().latitude, selectedLocation.getLatLng().longitude ) );
		// The progress is cancelled on both the success and failure callbacks before the caller is
		// told.
		showCustomProgressText();
		CreateEventManager.getInstance( getActivity() ).create( getActivity(), images, new ResultListener()
		{
			@Override
			public void onSuccess()
			{
				cancelCustomProgress();
				resultListener.onSuccess();
			}
			
			@Override
			public void onFailure()
			{
				cancelCustomProgress();
				resultListener.onFailure();
			}
		} );
		return true;
	}
	
	void selectImageFromGallery()
	{
		EasyImage.openGallery( this, 0 );
	}
	
	void takePictureFromCamera()
	{
		EasyImage.openCamera( this, 0 );
	}
	
	/**
	 * Each result is first given to EasyImage for picked photos and then checked for a place
	 * picker result, so one method serves both kinds of request.
	 */
	@Override
	public void onActivityResult( final int requestCode, final int resultCode, final Intent imageReturnedIntent )
	{
		super.onActivityResult( requestCode, resultCode, imageReturnedIntent );
		EasyImage.handleActivityResult( requestCode, resultCode, imageReturnedIntent, getActivity(), new DefaultCallback()
		{
			@Override
			public void onImagePickerError( final Exception e, final EasyImage.ImageSource source, final int type )
			{
				e.printStackTrace();
			}
			
			@Override
			public void onImagePicked( final File src, final EasyImage.ImageSource source, final int type )
			{
				onPhotosReturned( src );
			}
			
			@Override
			public void onCanceled( final EasyImage.ImageSource source, final int type )
			{
				// A cancelled camera capture can leave a file behind, which is deleted here.
				if (source == EasyImage.ImageSource.CAMERA)
				{
					final File photoFile = EasyImage.lastlyTakenButCanceledPhoto( getActivity() );
					if (photoFile != null)
					{
						photoFile.delete();
					}
				}
			}
		} );
		// A cancelled place pick leaves the current location unchanged.
		if (requestCode == RC_PICK_PLACE && resultCode == Activity.RESULT_OK)
		{
			Place place = PlacePicker.getPlace( imageReturnedIntent, getActivity() );
			onLocationSelected( place );
		}
	}
	
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions,
											int[] grantResults )
	{
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		EventInfoFragmentPermissionsDispatcher.onRequestPermissionsResult( this, requestCode, grantResults );
	}
	
	/**
	 * Compresses the picked file, uploads it as a ParseFile and only after a successful upload
	 * adds it to images and the strip, with the progress overlay shown while the upload runs.
	 */
	private void onPhotosReturned( File returnedFile )
	{
		if (returnedFile != null)
		{
			File compressedFile = returnedFile;
			try
			{
				// If compression fails, the original file is uploaded instead.
				compressedFile = new Compressor( getActivity() ).compressToFile( returnedFile );
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			final ParseFile parseFile = new ParseFile( compressedFile );
			showPhotosProgress();
			parseFile.saveInBackground( new SaveCallback()
			{
				@Override
				public void done( ParseException e )
				{
					// The callback can arrive after the screen has gone, so views are only touched
					// while the activity still exists and is not finishing.
					if (getActivity() != null && !getActivity().isFinishing())
					{
						hidePhotosProgress();
						if (e == null)
						{
							images.add( parseFile );
							// The add tile sits at position 0, so the new photo goes at position
							// images.size(); with two photos already shown at 1 and 2, the third
							// is inserted and refreshed at 3.
							photosPlaceholderView.addView( images.size(), new ItemEditEventPhoto( getActivity(), images.get( images.size() - 1 ), onClickOnDelete ) );
							photosPlaceholderView.refreshView( images.size() );
						}
					}
				}
			} );
		}
	}
	
	private void showPhotosProgress()
	{
		photosProgress.setVisibility( View.VISIBLE );
	}
	
	private void hidePhotosProgress()
	{
		photosProgress.setVisibility( View.GONE );
	}
	
	@OnClick(R.id.event_photos_progress_container)
	public void onClickOnProgress()
	{
		// Do nothing, just to disable clicks on progressView
	}
}
