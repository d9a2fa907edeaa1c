/*
 * Static helpers shared across screens. They build date strings from the device clock, convert
 * dates between day-first and year-first layouts, make random ids, Base64-encode files and show
 * attachments. Attachments travel as Base64 text. Outgoing files are read fully into byte arrays
 * and encoded with no line breaks. Incoming text is either decoded into a bitmap shown in a
 * rotatable full-width dialog, or written under a TPDOWNLOADS folder on external storage and
 * handed to an outside viewer chosen by a document type code. decodeBase64StringToFile and viewPdf
 * must agree on that folder, because viewPdf rebuilds the path from the file name alone. Two
 * static fields keep state between calls: the last picked date and the rotation count of the open
 * image dialog.
 */
package com.syvitix.mpacademy;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import ooo.oxo.library.widget.TouchImageView;

public class Common {


    /**
     * Formats the current moment in the device's default time zone and locale as year/month/day
     * with zero padding, so day 9 of month 3 reads as yyyy/03/09; checkDates and
     * getYYYY_MM_DDFormat parse this same layout.
     */
    public static String tpCurrentDate() {
        String currentDate;
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        currentDate = df.format(c.getTime());
        return currentDate;
    }

    public static String tpCurrentDateTime() {
        String currentDateTime;
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // hh is the 12-hour clock and a appends the AM/PM marker, so 14:05:09 comes out as
        // 02:05:09 PM; without the marker an afternoon time could not be told apart from a morning
        // one.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
        currentDateTime = df.format(c.getTime());
        return currentDateTime;
    }

    /* get the date seven days from now */
    public static String tpNextSevanDaysDate() {
        String newDateAfter7Days;
        Date c = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(c);
        // Calendar.add carries over month and year ends, so adding 7 to day 28 of a 30-day month
        // gives day 5 of the next month; the 14, 15 and 30 day helpers below follow the same rule.
        cal.add(Calendar.DATE, 7);
        System.out.println("cal " + cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        newDateAfter7Days = sdf.format(cal.getTime());
        return newDateAfter7Days;
    }

    /**
     * Same steps as the seven-day helper with an offset of 14 days, returned in the shared
     * yyyy/MM/dd layout.
     */
    public static String tpNextTwoWeek() {
        Date c = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(c);
        cal.add(Calendar.DATE, 14);
        System.out.println("cal " + cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String newDateAfter14Days = sdf.format(cal.getTime());
        return newDateAfter14Days;
    }

    /**
     * Same steps with an offset of 15 days, one more than the two-week helper above.
     */
    public static String tpNextFiftinDaysDate() {
        Date c = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(c);
        cal.add(Calendar.DATE, 15);
        System.out.println("cal " + cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String newDateAfter15Days = sdf.format(cal.getTime());
        return newDateAfter15Days;
    }

    /**
     * Adds a flat 30 days rather than one calendar month, so the result can land on a different
     * day number than today.
     */
    public static String tpNextThirtyDays() {
        Date c = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(c);
        cal.add(Calendar.DATE, 30);
        System.out.println("cal " + cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String newDateAfter30Days = sdf.format(cal.getTime());
        return newDateAfter30Days;
    }

    /**
     * Written only by the date picker's listener and kept between calls, so it holds the most
     * recently picked date until the next pick replaces it; it is null before any pick.
     */
    static String date;

    /**
     * Opens a date picker preset to today; show() does not block, so the picked value reaches the
     * shared date field later, through the listener.
     */
    public static String getDateFromDatePicker(Context mContext) {
        int mYear, mMonth, mDay;
        //Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar months count from 0, which is also what DatePickerDialog expects, so the value
        // is passed on unchanged.
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1; the parts are not padded, so
                        // month index 2 and day 5 give year/3/5, unlike the padded yyyy/MM/dd
                        // strings elsewhere in this class.
                        date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                    }


                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        return date;
    }


    /**
     * Normalises a day-first date to padded dd/MM/yyyy by turning dashes into slashes and
     * reparsing, so 5-3-YYYY becomes 05/03/YYYY; it returns null when no parse succeeds, and a
     * null argument throws at replace, before the try.
     */
    public static String getDD_MM_YYYYFormat(String date) {
        String convertDate = null;
        date = date.replace("-", "/");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date d = null;
        try {
            d = sdf.parse(date);
            convertDate = new SimpleDateFormat("dd/MM/yyyy").format(d);
        } catch (Exception e) {
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                d = sdf.parse(date);
                convertDate = new SimpleDateFormat("dd/MM/yyyy").format(d);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return convertDate;

    }

    /**
     * Year-first counterpart: dashes become slashes and the text is parsed as yyyy/MM/dd and
     * reformatted with padding, so YYYY-1-22 becomes YYYY/01/22; null comes back if no parse
     * succeeds.
     */
    public static String getYYYY_MM_DDFormat(String date) {
        String convertDate = null;
        date = date.replaceAll("-", "/");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date d = null;
        try {
            d = sdf.parse(date);
            convertDate = new SimpleDateFormat("yyyy/MM/dd").format(d);

        } catch (Exception e) {

            sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                d = sdf.parse(date);
                convertDate = new SimpleDateFormat("yyyy/MM/dd").format(d);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        return convertDate;
    }

    /**
     * Reorders a day-first date, with slashes or dashes, into year-first form; for example
     * 22-01-YYYY gives YYYY/01/22, and any parse failure prints the trace and returns null.
     */
    public static String convertDDtoYYYY(String date) {
        String convertDate = null;
        String dateOutDesired = "yyyy/MM/dd";
        date = date.replaceAll("-", "/");
        String dateOutGiven = "dd/MM/yyyy";
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat(dateOutGiven);
        try {
            d = sdf.parse(date);
            convertDate = new SimpleDateFormat(dateOutDesired).format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return convertDate;
    }


    /**
     * Reverse of convertDDtoYYYY; null or empty input returns null before any parsing, and text
     * that cannot be parsed also gives null.
     */
    public static String convertYYYYtoDD(String date) {
        if (date != null && !date.equals("")) {
            String convertDate = null;
            String dateOutDesired = "dd/MM/yyyy";
            date = date.replaceAll("-", "/");
            String dateOutGiven = "yyyy/MM/dd"; // Input format: 2016/01/22
            Date d = null;
            SimpleDateFormat sdf = new SimpleDateFormat(dateOutGiven);
            try {
                d = sdf.parse(date);
                convertDate = new SimpleDateFormat(dateOutDesired).format(d);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return convertDate;
        }
        return null;
    }

    /**
     * This method is used to validate two dates
     *
     * @param startDate date first date
     * @param endDate   date second date
     * @return <tt>true</tt> if startDate is before or equal to endDate,
     * <tt>false</tt> otherwise or if a date cannot be parsed.
     */
    public static boolean checkDates(String startDate, String endDate) {
        // Both strings must already be in yyyy/MM/dd form, since dashes are not converted here; a
        // parse error leaves b false, so an unreadable date counts as an invalid range.
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy/MM/dd");
        boolean b = false;
        try {
            if (dfDate.parse(startDate).before(dfDate.parse(endDate))) {
                b = true;//If start date is before end date
            } else if (dfDate.parse(startDate).equals(dfDate.parse(endDate))) {
                b = true;//If two dates are equal
            } else {
                b = false; //If start date is after the end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Builds a random version 4 UUID in its 36-character hyphenated text form; each call is
     * independent and shares no state.
     */
    public static String unikId() {
        UUID idOnes = UUID.randomUUID();
        System.out.println("Unik Id is " + idOnes);
        return idOnes.toString();
    }

    /* encode image to base64 string
    * return encodebase64 string*/
    public static String encodeFileToBase64String(String imagePath) {
        // Returns null when the file cannot be read; NO_WRAP keeps the Base64 output on one line
        // with no newline characters.
        File file = new File(imagePath);
        byte[] b;
        String encodebase64string = null;
        try {
            b = loadFile(file);
            encodebase64string = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodebase64string;
    }

    /**
     * Sizes the array from File.length() and loops because read may return fewer bytes than
     * requested; reading stops when the array is full or read returns -1. A file shorter than its
     * reported length raises IOException, and an empty file gives an empty array.
     */
    public static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();
        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "
                    + file.getName());
        }

        is.close();

        return bytes;
    }


    /**
     * Both rotate buttons share this one static counter, in quarter turns. It is reset to 0 each
     * time a dialog opens.
     */
    static int quarterTurns;

    /*open image on dialoge in fullscreen*/
    public static void openImageOnDialog(final Context context, String imagePath) {

        quarterTurns = 0;
        final AlertDialog.Builder imageDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View layout = inflater.inflate(R.layout.view_attachment_alert_layout, null);
        final TouchImageView touchimage = layout.findViewById(R.id.attachmentImage);
        ImageView close = layout.findViewById(R.id.close);
        ImageView rotateLeft = layout.findViewById(R.id.rotateLeft);
        ImageView rotateRight = layout.findViewById(R.id.rotateRight);

        rotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A left click turns a quarter turn counterclockwise and a right click a quarter
                // turn clockwise, so left clicks give -90, -180, and so on.
                quarterTurns--;
                touchimage.setRotation(90 * quarterTurns);
            }
        });
        rotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quarterTurns++;
                // The angle is never wrapped: five right clicks set 450 degrees, which draws the
                // same as 90, and a left click then brings it to 360.
                touchimage.setRotation(90 * quarterTurns);
            }
        });
        try {
            // imagePath is decoded as Base64 image text, not opened as a file; if decoding throws,
            // the empty catch leaves the image view blank and the dialog still opens.
            Bitmap myBitmap = convertBasetoBitmap(imagePath);
            touchimage.setImageBitmap(myBitmap);
        } catch (Exception e) {
        }

        imageDialog.setView(layout);

        // The dialog is created before the close listener is attached, because that listener needs
        // the AlertDialog instance to cancel it.
        final AlertDialog alertDialog = imageDialog.create();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        // The window attributes are copied and widened after show(), so the dialog spans the full
        // screen width while its height follows the content.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    /**
     * This method decode the string and convert into the bitmap
     *
     * @param selectedImage Base64 encoded String value
     * @return bitmap bitmap from string
     */
    public static Bitmap convertBasetoBitmap(String selectedImage) {
        // Base64.decode throws IllegalArgumentException on malformed text, and BitmapFactory
        // returns null when the bytes are not a decodable image, so callers can receive null.
        byte[] decodedString = Base64.decode(selectedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }


    /*
     * getBase64StringFromFile
     * */
    public static String encodeFileToBase64Binary(File yourFile) {
        // Uses the same read loop as loadFile, but the stream is closed in finally on every path,
        // and any failure is printed with null returned instead of thrown.
        String encoded = null;
        try {
            FileInputStream fis = new FileInputStream(yourFile);
            try {
                byte[] bytes = new byte[(int) yourFile.length()];
                int offset = 0;
                int numRead;
                while (offset < bytes.length
                        && (numRead = fis.read(bytes, offset, bytes.length - offset)) >= 0) {
                    offset += numRead;
                }
                if (offset < bytes.length) {
                    throw new IOException("Could not completely read file " + yourFile.getName());
                }
                encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } finally {
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /*
     * decodeFile
     * */
    public static void decodeBase64StringToFile(Context context, String base64String, String fileName, String doc_type) {
        // Files are placed in TPDOWNLOADS under the external storage root; mkdir returns false
        // when the folder already exists, and that result is ignored.
        String file_path = Environment.getExternalStorageDirectory().toString();
        File dwldsPath = new File(file_path, "TPDOWNLOADS");
        dwldsPath.mkdir();
        File file = new File(dwldsPath, fileName);
        try {
            // An existing file is kept here and is overwritten below, because the stream is opened
            // with append set to false.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("createNewFile Excetion " + e);
        }
        // NO_WRAP matches text encoded without line breaks; malformed Base64 makes decode throw
        // IllegalArgumentException, which none of this method's catches handle.
        byte[] pdfAsBytes = Base64.decode(base64String, Base64.NO_WRAP);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // On a write failure the method returns before viewPdf, so no viewer is opened on a
            // partly written file.
            return;
        }
        try {
            // viewPdf rebuilds the path from fileName, so it finds this file only while both
            // methods use the same TPDOWNLOADS folder.
            viewPdf(context, fileName, doc_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a TPDOWNLOADS file in an outside app picked by MIME type from the doc_type code: 3 is
     * PDF, 4 to 6 are legacy office document, spreadsheet and presentation types, and 7 is plain
     * text. Any other code leaves the intent with no data or type, and a null doc_type throws
     * NullPointerException at the switch.
     */
    public static void viewPdf(Context context, String pdfName, String doc_type) {
        System.out.println("pdfName " + pdfName + " docType " + doc_type);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/TPDOWNLOADS/" + pdfName);
        Uri path = Uri.fromFile(pdfFile);
        Intent objIntent = new Intent(Intent.ACTION_VIEW);

        switch (doc_type) {
            case "3":
                objIntent.setDataAndType(path, "application/pdf");
                break;
            case "4":
                objIntent.setDataAndType(path, "application/msword");
                break;
            case "5":
                objIntent.setDataAndType(path, "application/vnd.ms-excel");
                break;
            case "6":
                objIntent.setDataAndType(path, "application/vnd.ms-powerpoint");
                break;
            case "7":
                objIntent.setDataAndType(path, "text/plain");
                break;
        }

        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // a non-Activity context requires this flag.
        objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(objIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }


}
