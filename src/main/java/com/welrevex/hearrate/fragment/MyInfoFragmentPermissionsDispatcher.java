/*
 * Guards MyInfoFragment's gallery and camera pickers behind runtime permissions. Each entry point
 * runs the picker at once when every needed permission is already held; otherwise it asks the
 * system through the fragment. The fragment must pass its permission results back into
 * onRequestPermissionsResult. There the request code picks which picker to run, and only if
 * everything was granted. A denial does nothing.
 */
package com.welrevex.hearrate.fragment;

import permissions.dispatcher.PermissionUtils;

final class MyInfoFragmentPermissionsDispatcher {
  private static final int REQUEST_SELECTIMAGEFROMGALLERY = 0;

  private static final int REQUEST_TAKEPICTUREFROMCAMERA = 1;

  /**
   * Both storage permissions must be held; hasSelfPermissions returns false if either one is
   * missing.
   */
  private static final String[] PERMISSION_SELECTIMAGEFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_TAKEPICTUREFROMCAMERA = new String[]{"android.permission.CAMERA"};

  private MyInfoFragmentPermissionsDispatcher() {
  }

  static void selectImageFromGalleryWithPermissionCheck(MyInfoFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SELECTIMAGEFROMGALLERY)) {
      target.selectImageFromGallery();
    } else {
      // The request is made through the fragment, so the result arrives in the fragment's own
      // callback, which has to forward it here.
      target.requestPermissions(PERMISSION_SELECTIMAGEFROMGALLERY, REQUEST_SELECTIMAGEFROMGALLERY);
    }
  }

  static void takePictureFromCameraWithPermissionCheck(MyInfoFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_TAKEPICTUREFROMCAMERA)) {
      target.takePictureFromCamera();
    } else {
      target.requestPermissions(PERMISSION_TAKEPICTUREFROMCAMERA, REQUEST_TAKEPICTUREFROMCAMERA);
    }
  }

  static void onRequestPermissionsResult(MyInfoFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTIMAGEFROMGALLERY:
        // verifyPermissions returns false unless every entry is granted. This includes an empty
        // array, which the system sends when the request is cancelled.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.selectImageFromGallery();
        }
        break;

      case REQUEST_TAKEPICTUREFROMCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takePictureFromCamera();
        }
        break;

      // Results for any other request code are ignored.
      default:
        break;
    }
  }
}
