/*
 * Shows a factory map: the MapView is set up, the user's location is displayed, and the first page
 * of a PDF from the public Downloads folder is rendered as a ground overlay between two corner
 * coordinates. onCreate creates the MapView and gets the AMap through init. It then reads the map
 * description from UtilityTool and, only if that description exists, calls quanxian. quanxian
 * either requests permissions, with the result arriving in onRequestPermissionsResult, or directly
 * runs setUpMap and showMapImage. showMapImage hands the corners and file to addOverlayToMap,
 * which renders on a worker thread and adds the overlay through a Handler on the main thread. The
 * locate button and onTouch switch the shared myLocationStyle between a map-rotating mode and a
 * non-centering mode, tracked by is3d.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.UpdateMapParserBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.GpsUtil;
import com.hm.moveztian.utils.UtilityTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AFactoryActivity extends BasicActivity implements AMap.OnMyLocationChangeListener, AMap.OnMapTouchListener{

    /**
     * Border colour of the location accuracy circle, alpha 180 of 255; FILL_COLOR below is more
     * transparent at alpha 100.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(100, 0, 0, 180);
    private AMap amap;
    private MapView mapview;
    private MyLocationStyle myLocationStyle;
    private Polygon polygon;
    /**
     * Request code passed with the location settings intent, so onActivityResult can tell that
     * screen's result apart from others.
     */
    private int GPS_REQUEST_CODE = 10;
    String sdcardPath = System.getenv("EXTERNAL_STORAGE");
    String dir = sdcardPath+"/movezt/";
    UpdateMapParserBean mapParserBean;
    private ImageView locateButton;
    /**
     * True while the location layer is in LOCATION_TYPE_MAP_ROTATE mode set by the locate button;
     * onTouch resets it so the button can switch again.
     */
    private boolean is3d = false;
    private SensorManager mSM;
    private Sensor mSensor;


    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
        // Checked on every resume, so the GPS dialog reappears each time the user returns with GPS
        // still off.
        if (!GpsUtil.isOPen(this)) {
            onNotShowRequestPermission(-1);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the request made in quanxian, so the result indexes follow its array: 0 is
        // coarse location, 1 is write storage, 2 is read storage.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
                setUpMap();
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(17);
            }
            // Write storage allows showMapImage, which reads the PDF from the public Downloads
            // folder.
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[1]);
                showMapImage();

            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(18);
            }
            // If read storage is denied while write storage was granted, the storage tip (flag 18)
            // is shown.
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[2]);

            } else if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(18);
            }
        }
    }
    /**
     * Flag 17 gives the location text; 18 and 19 give the same storage text; any other flag leaves
     * the layout's text unchanged.
     */
    private void setTipDialog(final Dialog dialog, int flag) {
        TextView contentView = (TextView)dialog.findViewById(R.id.Tipdes);
        if (flag == 17) {
            contentView.setText("您的App的定位权限被拒绝，无法获取位置信息,请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，允许定位权限");
        }  else if (flag == 18) {
            contentView.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启App的读写手机存储权限");
        } else if (flag == 19) {
            contentView.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启App的读写手机存储权限");
        }
    }

    /**
     * The OK button opens the system location settings with GPS_REQUEST_CODE, so GPS is rechecked
     * in onActivityResult when the user comes back.
     */
    private void setDialogClick(final Dialog dialog, String content) {
        Button cancelButton = (Button)dialog.findViewById(R.id.cancel_action);
        Button btn_ok = (Button)dialog.findViewById(R.id.OkBtn);
        TextView contentView = (TextView)dialog.findViewById(R.id.content);
        btn_ok.setText("去设置");
        contentView.setText(content);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_REQUEST_CODE);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        // -1 means GPS is off and shows the centred dialog with a settings button; any other code
        // is a permission flag shown through setTipDialog.
        if(requestCode == -1) {
            final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this,R.layout.reldialog);
            dialog.show();
            setDialogClick(dialog, "为了给您更精确的定位，请开启Gps");
        } else {
            final Dialog dialog = DialogUtil.showSelfDefineViewDialog(this,R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // GPS is rechecked only for a RESULT_OK return from the settings screen; other results
        // leave no new dialog.
        if(requestCode == GPS_REQUEST_CODE && resultCode == RESULT_OK) {
            if(!GpsUtil.isOPen(this)){
                onNotShowRequestPermission(-1);
            }
        }
    }
    @Override
    protected void initView() {
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }
    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if(location != null) {
            Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            if(bundle != null) {
                int errorCode = bundle.getInt(MyLocationStyle.ERROR_CODE);
                String errorInfo = bundle.getString(MyLocationStyle.ERROR_INFO);
                // 定位类型，可能为GPS WIFI等
                int locationType = bundle.getInt(MyLocationStyle.LOCATION_TYPE);
                amap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType );
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }
        } else {
            Log.e("amap", "定位失败");
        }
    }
    /**
     * 在地图上添加ground overlay
     *
     * northEast、southWest：覆盖物的边界坐标
     * mFile：图片文件
     */
    private void addOverlayToMap(LatLng northEast,LatLng southWest, final File mFile) {
        // The camera jumps to the northEast corner at zoom 12 before the overlay is ready, so the
        // area is in view while rendering runs.
        amap.moveCamera(CameraUpdateFactory.newLatLngZoom(northEast, 12));
        // Built with include on both points, so the overlay rectangle is correct whichever corner
        // is passed first.
        final LatLngBounds bounds = new LatLngBounds.Builder().include(northEast).include(southWest).build();
        // The Handler is created on the calling main thread, so handleMessage can touch the map;
        // it closes the progress dialog and adds the overlay, or shows a toast when msg.obj is
        // null (file missing or no page rendered).
        final android.os.Handler handler = new android.os.Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissProgressDialog();
                Bitmap bitmap =(Bitmap) msg.obj;
                if(bitmap != null) {
                    amap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f,0.5f)
                            .transparency(0f).image(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .positionFromBounds(bounds));
                } else {
                    showToastShort("读取图片失败");
                }
            }
        };
        showProgressDialog("正在加载中...");
        // Rendering runs off the UI thread. When the file does not exist an empty message is posted
        // and no overlay is added.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(mFile.exists()) {
                    Bitmap bitmap;
                    // Above API 23 pages render with zoom 90, on 21 to 23 with zoom 130, and below
                    // 21 a bundled drawable is used; only the first page is placed on the map.
                    if (Build.VERSION.SDK_INT> 23) {
                        ArrayList<Bitmap> bitmapList = pdfToBitmap(mFile,90);
                         bitmap = bitmapList.isEmpty() ? null : bitmapList.get(0);
                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            ArrayList<Bitmap> bitmapList = pdfToBitmap(mFile,130);
                             bitmap = bitmapList.isEmpty() ? null : bitmapList.get(0);
                        } else {
                             bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.map5);
                        }
                    }
                    Message message = handler.obtainMessage(0,bitmap);
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
        // Runs straight after starting the thread, so panning is limited to the two corners before
        // the overlay appears.
        LatLngBounds latLngBounds = new LatLngBounds(northEast,southWest);
        amap.setMapStatusLimits(latLngBounds);

    }
    //从pdf中获取bitmap
    private ArrayList<Bitmap> pdfToBitmap(File file,int zoom) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file,
                        ParcelFileDescriptor.MODE_READ_ONLY));
                PdfRenderer.Page page = null;
                Bitmap bitmap;

                try {
                final int pageCount = renderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    page = renderer.openPage(i);

                    // Integer division happens first: densityDpi 480 / 90 = 5, so a 600-point page
                    // becomes 3000 px wide; at 160 / 90 the factor is 1. With densityDpi under
                    // zoom, such as 120 / 130, the factor is 0, and createBitmap then throws,
                    // which is caught below.
                    int width = getResources().getDisplayMetrics().densityDpi / zoom * page.getWidth();
                    int height = getResources().getDisplayMetrics().densityDpi / zoom * page.getHeight();
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Pages are rendered onto white so transparent areas of the PDF don't show as
                    // black on the overlay.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, (float) 0, (float) 0, (Paint) null);
                    page.render(bitmap,new Rect(0, 0,  width, height), null,PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    bitmaps.add(bitmap);
                    // close the page
                    page.close();
                    // Cleared after closing so the finally block only closes a page left open by
                    // an exception; the renderer is closed in every case.
                    page = null;
                }
                } finally {
                    if (page != null) {
                        page.close();
                    }
                    // close the renderer
                    renderer.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    /**
     * 实现将assets文件夹中的文件复制到指定的文件夹中。
     * @param dirPath    目标文件夹的绝对路径。
     * @param assetsFileName 要复制的文件名。
     */
    private boolean copyAssetsSingleFile(String dirPath, String assetsFileName) {
        File dir = new File(dirPath);
        // 如果目录不存在，创建这个目录
        if (!dir.exists()) {
            if(!dir.mkdirs())  {
                Log.e("--Method--", "copyAssetsSingleFile: cannot create directory.");
                return false;
            }
        }
        try {
            InputStream is = getAssets().open(assetsFileName);
            File file = new File(dir, assetsFileName);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {  // 循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
            }
            is.close();
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Only builds the path in the public Downloads folder; whether the file exists is checked in
     * addOverlayToMap's worker thread.
     */
    private File getLocalFile(String LocalName) {
        return new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), LocalName
                );
    }
    /**
     * 获取地图对象并设置触摸监听
     */
    private void init() {
        // The map is fetched and the touch listener registered only once, so repeated calls do
        // nothing.
        if (amap == null) {
            amap = mapview.getMap();
            amap.setOnMapTouchListener(this);
        }
    }
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Needs amap from init. The style object is kept in a field because onTouch and the locate
        // button reuse it to switch location modes.
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        myLocationStyle.strokeColor(STROKE_COLOR);//设置圆形的边框颜色
        myLocationStyle.strokeWidth(2.0f);//设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);
        amap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));//连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        amap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        amap.setMyLocationEnabled(true);
        amap.getUiSettings().setCompassEnabled(true);
        amap.getUiSettings().setZoomControlsEnabled(false);
    }
    private void quanxian() {
        // From API 23, if any of the three permissions is missing, all three are requested with
        // code 0 and setup waits for onRequestPermissionsResult. Below API 23 setup runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(permissions[1]) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(permissions[2]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 0);
            } else {
                //初始化
                setUpMap();
                showMapImage();
            }
        } else {
            //初始化
            setUpMap();
            showMapImage();
        }
    }

    private void showMapImage() {
        // Only the first data entry is used; null or empty data adds nothing. Example: getLb
        // "31.2,121.5" becomes LatLng(31.2, 121.5), and name "A1" reads Downloads/A1.pdf. A
        // malformed number throws NumberFormatException.
        if(mapParserBean.getData() != null && mapParserBean.getData().size() > 0)  {
            String[] northEastArr = mapParserBean.getData().get(0).getLb().split(",");
            String[] SouthWestArr = mapParserBean.getData().get(0).getRt().split(",");
            LatLng northEast = new LatLng(Double.parseDouble(northEastArr[0]), Double.parseDouble(northEastArr[1]));
            LatLng southWest = new LatLng(Double.parseDouble(SouthWestArr[0]), Double.parseDouble(SouthWestArr[1]));
            File mFile = getLocalFile(mapParserBean.getData().get(0).getName()+".pdf");
            addOverlayToMap(northEast, southWest, mFile);
        }
    }
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any map touch while in map-rotate mode switches back to the non-centering rotate mode.
        if (is3d) {
            is3d = false;
            amap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groundoverlay_activity);
        // Privacy display and consent flags are set before the MapView is looked up and created.
        MapsInitializer.updatePrivacyShow(this,true,true);
        MapsInitializer.updatePrivacyAgree(this,true);
        mapview = (MapView) findViewById(R.id.map);
        locateButton = (ImageView) findViewById(R.id.dw);
        mapview.onCreate(savedInstanceState);// 此方法必须调用
        showBack();
        showTitle("厂区地图");
        mapParserBean = UtilityTool.getMapParserBean();
        init();
        // Without a map description no permissions are requested, so neither the location layer
        // nor the overlay is set up.
        if (mapParserBean != null) {
            quanxian();
        }
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启地图定位
                amap.setMyLocationEnabled(true);
                // Switches to map-rotate mode only once until onTouch clears is3d; the null checks
                // cover a click made before setUpMap has run.
                if (amap != null && myLocationStyle != null && !is3d ) {
                    is3d = true;
                    amap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE));
                }
            }
        });
    }

}
