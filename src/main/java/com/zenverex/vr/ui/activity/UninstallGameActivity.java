/*
 * Lists the games stored by MyGameDao as pages in a ViewPager and lets the user uninstall one
 * through a confirmation popup. Loading waits for the first pre-draw pass, when the pager's size
 * is known. loadData then queries the DAO, groups the list into pages, builds the adapter from the
 * items made by initItem and resets the page label. A tile click opens the popup, whose confirm
 * button removes the database record and the game files, reloads the list and shows a result
 * toast. Key and trackball events go to the handle helpers before the default handling.
 */
package com.zenverex.vr.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.d.metadata.FileRemover;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.ui.adapter.TVViewPageAdapter;
import com.zenverex.vr.ui.view.ViewPagerItem;
import com.zenverex.vr.util.DataUtil;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UninstallGameActivity extends FragmentActivity  {
	
	/**
	 * Number of pages, the ceiling of the game count over pageSize; it is the denominator of the
	 * page label.
	 */
	int pageNum;
	
	/**
	 * Pager width and height in pixels, read in the pre-draw listener and handed to every
	 * ViewPagerItem built by initItem.
	 */
	int viewW,viewH;
	
	/**
	 * Set after the first pre-draw pass, so the size check and load inside that listener run only
	 * once.
	 */
	boolean isMeasured;
	 
	MyGameDao dao;
	/**
	 * Flat game list from the last DAO query; its size drives the empty label and the page count.
	 */
	List<MyGame>  mygamelist=new ArrayList<MyGame>();
	/**
	 * The same games grouped by DataUtil.listPackaging with pageSize, passed to the adapter
	 * alongside the page items.
	 */
	private List<List<Object>> mygames=new ArrayList<List<Object>>();
	
	
	
	TextView pageNumber,empty;

	ViewPager gamelistViewpager;
	
	private RelativeLayout gamelist_head;
	private TextView gametype,gameinfo_title;
	
	

	private  TVViewPageAdapter adapter;

	/**
	 * Games per page, used both for grouping and for the page count, so the two stay consistent.
	 */
	private int pageSize=9;
	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.gamelistactivity);
	        imageLoader =ImageLoader.getInstance();
	        dao=new MyGameDao(this);
	        // RGB_565 decoding uses two bytes per pixel instead of four, and the same default
	        // image covers loading, an empty URI and failure.
	        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_game) //设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_game)//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_game)//设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中     
			.considerExifParams(false)                  
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			.imageScaleType(ImageScaleType.EXACTLY)//设置图片的缩放方式
			.build();//构建完成
	        
	        gamelist_head=(RelativeLayout) findViewById(R.id.gamelist_head);
	        
	        pageNumber=(TextView) findViewById(R.id.gamelistactivity_pageindex);
	        
	        gametype=(TextView) findViewById(R.id.gametype);
	        
	        gameinfo_title=(TextView) findViewById(R.id.gameinfo_title);
	        
	        empty=(TextView) findViewById(R.id.empty);
	        
	        gamelistViewpager=(ViewPager) findViewById(R.id.gamelist_viewpager);
	        
	        
	        //设置数据
	        gametype.setText(getResources().getString(R.string.uninstall_game));
	        gameinfo_title.setText(getResources().getString(R.string.game_uninstall_title));
	        
	        
	        popupWindowHelper=new PopupWindowHelper(this);
	        
	        
	    
	        // Loading waits here because the item views need the pager's measured size, which is
	        // zero until layout has run.
	        gamelistViewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

	                    @Override
	                    public boolean onPreDraw() {
	                        if(!isMeasured){
	                            viewW = gamelistViewpager.getWidth();//这里拿到宽高后会加载item
	                            viewH = gamelistViewpager.getHeight();
	                            // Both sides must be positive before any items are built.
	                            if(viewW>0&&viewH>0) {
	                                loadData();
	                                if(mygamelist.size()!=0) {
	                                	empty.setVisibility(View.INVISIBLE);
	                                }else{
	                                	empty.setVisibility(View.VISIBLE);
	                                }
	                            }
	                            
	                            isMeasured=true;
	                        }
	                        // Returning true lets the current draw go ahead.
	                        return true;    
	                    }
	        });
	       
	        
	        
	    }
	  @Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
	 
	 @Override
		public boolean onTrackballEvent(MotionEvent event) {
			// Virtual joystick motion is consumed here so it never reaches the default trackball
			// handling.
			if(EmuKeyUtils.isVirtualJoyStickEvent(event))
				return true;
			
			return super.onTrackballEvent(event);
		}

		@Override
		protected void onPause() {
			super.onPause();
			// Drops decoded icons from memory while the activity is hidden; the disk cache enabled
			// in options is left in place.
			ImageLoader.getInstance().clearMemoryCache();
			MobclickAgent.onPause(this);
		}


	

	 private ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
        	// Pager indices are zero-based, so index 0 with 3 pages shows as 1/3.
        	String pageIndexString = (index + 1) + "/" + pageNum;
			
			pageNumber.setText(pageIndexString);
			// currentSelectedPageIndex starts at 0, so selecting the first page updates the label
			// but skips initFocus until another page has been selected.
			if(currentSelectedPageIndex == index) return;
            // The bounds check keeps an index beyond the built items from throwing.
            if(views.size() > index && views.get(index) != null) {
                views.get(index).initFocus();
                currentSelectedPageIndex = index;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
           
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

   
    List<ViewPagerItem> views=new ArrayList<ViewPagerItem>();
    int currentSelectedPageIndex;
	PopupWindowHelper  popupWindowHelper;
    /**
     * Builds four pager items of the measured size, each starting with an empty list and rendering
     * a MyGame through the listener below; they are appended to the views field and that same list
     * is returned.
     */
    private List<ViewPagerItem> initItem(int viewW,int viewH){
       
        for(int page = 0; page < 4; page++){
        	ViewPagerItem viewPagerItem = new ViewPagerItem(viewW, viewH, new ArrayList<Object>(),this);
        	viewPagerItem.setInitItemListener(new ViewPagerItem.InitItemListener() {
                
                @Override
                public View getItem(Object bean, int... index) {
                    
                	MyGame game=(MyGame) bean;
                	View itemView = View.inflate(UninstallGameActivity.this, R.layout.gamelist_item2, null);
                	 ((TextView)itemView.findViewById(R.id.gamelist_item_name)).setText(game.getGamename());
                     ((TextView)itemView.findViewById(R.id.gamelist_item_platform)).setText(getResources().getString(R.string.info_type)+game.getEmulatorType());
                     ((TextView)itemView.findViewById(R.id.gamelist_item_size)).setText(getResources().getString(R.string.info_size)+Formatter.formatShortFileSize(UninstallGameActivity.this,"".equals(game.getSize().trim())?0:Long.parseLong(game.getSize())));
                     
                     ImageView image=((ImageView)itemView.findViewById(R.id.gamelist_item_image));
                     
                     String ic=game.getIcon();
                     
                     // A trailing "tv" is cut from the icon path before it is appended to the
                     // image host, so "/a/b.pngtv" becomes "/a/b.png".
                     if(ic.endsWith("tv")) {
                     	ic=ic.substring(0, ic.length()-2);
                     }
                     // Games with id "-1" get a bundled icon chosen by emulator type, and a type
                     // outside this chain leaves the image without a background; all other games
                     // load their icon over the network with the shared options.
                     if("-1".equals(game.getGameid())) {
                     	if("N64".equals(game.getEmulatorType())) {
                     		image.setBackgroundResource(R.drawable.n64);
                     	}else 
                     	if("SFC".equals(game.getEmulatorType())) {
                         	image.setBackgroundResource(R.drawable.sfc);
                         	
                         }
                     	else 
                     	if("FC".equals(game.getEmulatorType())) {
                         	image.setBackgroundResource(R.drawable.fc);
                         	
                         }else 
                       if("MD".equals(game.getEmulatorType())) {
                         	image.setBackgroundResource(R.drawable.md);
                         	
                         }else 
                        	   if("ARCADE".equals(game.getEmulatorType())) {
                                  	image.setBackgroundResource(R.drawable.arcade);
                                  	
                                  }else 
                                	   if("MAME".equals(game.getEmulatorType())) {
                                          	image.setBackgroundResource(R.drawable.mame);
                                          	
                                          }else
                                              	   if("PSP".equals(game.getEmulatorType())) {
                                                      	image.setBackgroundResource(R.drawable.psp);
                                                      	
                                                      }else 
                                                    	  if("PS".equals(game.getEmulatorType())) {
                                                          	image.setBackgroundResource(R.drawable.ps);
                                                          	
                                                          }else 

                                                        	  if("DC".equals(game.getEmulatorType())) {
                                                              	image.setBackgroundResource(R.drawable.dc);
                                                              	
                                                              }
                       
                       
                       
                     }else {
                    	 imageLoader.displayImage("http://img.gamesite.example"+ic, image,options);
                     
                     }
                     
                     // The game rides on the tag so the shared click listener knows which entry to
                     // uninstall.
                     itemView.setTag(game);
                     itemView.setOnClickListener(onclick);
                 	
                    return itemView;
                }
            });
        	views.add(viewPagerItem);
        }
        
        
        return views;
    }
    
    
    
    //有数据加载页面
    
    
    final void loadData(){
        // Recreated if missing so a reload after deletion always has a DAO.
        if(dao==null)
            dao=new MyGameDao(this);

        mygamelist=dao.queryMyGameList();
       
        mygames=DataUtil.listPackaging(mygamelist, pageSize);
               
        
        int mygameSize=mygamelist.size();
        // Ceiling division: 20 games with pageSize 9 give 20/9 = 2 remainder 2, so 3 pages, while
        // 18 games give exactly 2.
        pageNum= (mygameSize%pageSize==0)?
                mygameSize/pageSize:
                mygameSize/pageSize+1;
       
               adapter=new  TVViewPageAdapter(initItem(viewW,viewH), mygames);
               // With no games pageNum is 0, so the label reads 0/0.
               if(mygamelist.size()>0) {
               	pageNumber.setText("1/"+pageNum);
               }else {
               	pageNumber.setText("0/"+pageNum);
               }
        // A new adapter replaces the old one on each call, so after a deletion the pager shows the
        // rebuilt pages and returns to the first one.
        gamelistViewpager.setAdapter(adapter);
        gamelistViewpager.setOnPageChangeListener(listener);
        gamelistViewpager.setCurrentItem(0);
        
    }
    
    
    /**
     * Time of the last click that opened the popup, used to ignore taps within 500 ms of it.
     */
    long lastClick=0;
	View.OnClickListener onclick=new  View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Clicks less than 500 ms after the last accepted one are dropped, so a double tap
			// opens one popup; lastClick is updated only when the popup is shown.
			if(System.currentTimeMillis()-lastClick>=500) {
				
				
				MyGame tag=(MyGame) v.getTag();
				
				
				// The popup is shown over the gamelist_parent view, and its yes and no buttons are
				// wired again on every open.
				View view  = popupWindowHelper.showPopupWindow(R.layout.alertdialog_uninstall, R.id.gamelist_parent);
				
				//设置按钮
				
				TextView yes=(TextView) view.findViewById(R.id.uninstall_yes);
				
				HandleSetUtil.setHandle_A_B(yes, true);	
				
				TextView no=(TextView) view.findViewById(R.id.uninstall_no);
				
				HandleSetUtil.setHandle_A_B(no, true);	
				
				
				yes.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//OK
						
							
							int ok=0;
							
							//删除数据库记录
							
							ok=dao.deleteMyGameByPath(tag.getFilePath(),tag.getFileName());
							
							
							//删除游戏
				            if(tag.getGameid().equals("-1")){
				                // ok already holds the DAO result and the file step adds one on
				                // success; the toast reports success only when ok is exactly 2,
				                // for example one record deleted plus the file removed, while a
				                // DAO result of 0 caps it at 1.
				                if(FileRemover.deletePath(tag.getFilePath()+File.separator+tag.getFileName())) {
				                    ok++;
				                }
				            }else {

				                // For NDS, PS, PSP and DC entries, compared ignoring case, the
				                // whole filePath is removed rather than filePath plus fileName.
				                if(tag.getEmulatorType().equalsIgnoreCase("nds")||
				                        tag.getEmulatorType().equalsIgnoreCase("ps")
				                        ||tag.getEmulatorType().equalsIgnoreCase("psp")||tag.getEmulatorType().equalsIgnoreCase("dc")) {
				                    if(FileRemover.deletePath(tag.getFilePath())) {
				                        ok++;
				                    }
				                }else {
				                    File file=new File(tag.getFilePath()+File.separator+tag.getFileName());
				                    // The file step counts as done when the file is gone afterwards.
				                    if(!file.exists()||file.delete()){
				                        ok++;
				                    }
				                }
				            }
							
							// The list is reloaded from the DAO whether or not deletion worked, so
							// the grid reflects what the database now holds.
							loadData();
							
							if(mygamelist.size()!=0) {
								empty.setVisibility(View.INVISIBLE);
							}else {
								empty.setVisibility(View.VISIBLE);
							}
							/*
							 * 数据更新到界面上
							 */
							
							if(ok==2) {
								//成功
								Toast.makeText(UninstallGameActivity.this,getResources().getString(R.string.uninstall_success), Toast.LENGTH_SHORT).show();
							}else {
								//失败
								Toast.makeText(UninstallGameActivity.this, getResources().getString(R.string.uninstall_fail), Toast.LENGTH_SHORT).show();
							}
							popupWindowHelper.dismiss();
							
					}
				});
				
				
				// Cancel only closes the popup; nothing is deleted.
				no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//取消
						popupWindowHelper.dismiss();
						
					}
				});
				
				
				lastClick=System.currentTimeMillis();
				
			}
			
		}
	};

	/**
	 * Shared ImageLoader instance, set in onCreate; icons for games whose id is not "-1" load
	 * through it.
	 */
	public ImageLoader imageLoader;

	
	DisplayImageOptions options;
	

	
	

@Override
public boolean dispatchKeyEvent(KeyEvent event) {
	// Each key event is first offered to HandleSetUtil; when it reports the event handled, the
	// event is consumed and the default dispatch is skipped.
	boolean flag=HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this);
	if(flag) {
		return true;
	}else {
		return super.dispatchKeyEvent(event);
	}
	
}


    
}
