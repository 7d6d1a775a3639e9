/*
 * Keeps the app's local web pages current. check() posts CHECK_HTML to the handler, which starts a
 * worker thread. That thread reads the server's version JSON (version, lowestver, download), then
 * either downloads and unzips a newer package or falls back to the html.zip in assets. The outcome
 * returns to the handler as CHECK_FINISH or ERROR, which update the progress text and post
 * finishRunnable or errorRunnable. Download and unzip callbacks write the shared progress field
 * and send PROGRESS_UPDATE so the bar is set on the handler's thread.
 */
package com.xr0085.near2.browse.downloadhtml;

import android.content.Context;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.utils.FileUtil;
import com.xr0085.near2.utils.JsonUtils;
import com.xr0085.near2.utils.StringUtils;
import com.xr0085.near2.utils.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

public class HtmlUpdateManager {
	/**@Fields CHECK_HTML : html更新检查*/
	private static final int CHECK_HTML = 4;
	/**@Fields CHECK_FINISH : 检查完成*/
	private static final int CHECK_FINISH = 5;
	/**@Fields ERROR : 出现错误*/
	private static final int ERROR = 20;
	
	Runnable finishRunnable = null;
	Runnable errorRunnable = null;
	
	ProgressBar lProgress = null;
	TextView lProgressText = null;
	/**@Fields checkServerJsonUrl : 服务器的相关信息的地址*/
	String checkServerJsonUrl = null;	
	/**@Fields locApkVersion : 自己程序的版本*/
	Version locApkVersion = null;
	/**@Fields context : 上下文*/
	Context context = null;
	/**@Fields fileUrl : 服务器html包的下载地址*/
	String fileUrl = null;
	/**@Fields serverHtmlVersionCode : 服务器html的版本*/
	Version serverHtmlVersionCode = null;
	/**@Fields serverMinApkVersionCode : 服务器要求的apk最低版本号,apk自身版本大于等于它时才能更新*/
	Version serverMinApkVersionCode = null;
	

	/**
	 * Instances come only from getInstance, which fills every field.
	 */
	private HtmlUpdateManager() {
	}
	
	/**
	 * @Title: setLocHtmlVersion 
	 * @Description: 保存本地html的版本
	 */
	public void setLocHtmlVersion(String version){
		// commit() writes synchronously; the stored string is what initHtmlFiles and
		// useLocalZipHtml compare against.
		context.getSharedPreferences("htmlVariable", Context.MODE_PRIVATE).edit().putString("version", version).commit();
	}
	
	/**
	 * @Title: getLocHtmlVersion 
	 * @Description: 获取本地html的版本
	 */
	public String getLocHtmlVersion(){
		return context.getSharedPreferences("htmlVariable", Context.MODE_PRIVATE).getString("version", null);
	}
	
	/**
	 * @Description: 服务器版本信息的地址
	 */
	private String getCheckServerUrl() {
		return checkServerJsonUrl;
	}

	/** 
	 * @param locApkVer :自己程序的版本
	 * @param finishRunnable : 检查完成
	 * @param errorRunnable ： 出现了错误
	 */
	public static HtmlUpdateManager getInstance(Context context,String checkServerJsonUrl,Runnable finishRunnable, Runnable errorRunnable , ProgressBar lProgress,TextView lProgressText,String locApkVer){
		// Points ConfigTool at the app's files directory before any html path is cached.
		ConfigTool.setTemporaryPath(context.getFilesDir().getAbsolutePath());
		HtmlUpdateManager update = new HtmlUpdateManager();
		update.context = context;
		update.finishRunnable = finishRunnable;
		update.lProgress = lProgress;
		update.lProgressText = lProgressText;
		update.errorRunnable = errorRunnable;
		update.checkServerJsonUrl = checkServerJsonUrl;
		
		// A null or empty argument falls back to "3.0.4" for the minimum-apk comparison.
		if(locApkVer!=null && !locApkVer.equals("")){//外来传入
			update.locApkVersion = new Version(locApkVer);
		}else{//默认版本
			update.locApkVersion = new Version("3.0.4");
		}
		return update;
	}
	
	/**
	 * 开始检查
	 */
	public void check(){
		// Returns at once; the result arrives later through finishRunnable or errorRunnable.
		mHandler.sendEmptyMessage(CHECK_HTML);
	}
	
	
	/**
	 * 可播放进度的内容处理者
	 */
	private NearHandler mHandler = new NearHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_UPDATE: {
				// progress is written on the worker thread and read here on the handler's thread.
				updateProgress(progress);
				break;
			}
			case ERROR: {
				updatelProgressText("error...");
				if(errorRunnable!=null){
					post(errorRunnable);
				}
				break;
			}
			case CHECK_HTML: {
				// Network and file work runs off the handler's thread; only the status messages
				// come back to it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							//获取服务器的版本号
							initServerVersionInfo();
							//html初始化
							initHtmlFiles();
							//通知检查完成
							mHandler.sendEmptyMessage(CHECK_FINISH);
						} catch (Exception e) {
							// Any exception from initHtmlFiles ends as ERROR;
							// initServerVersionInfo catches its own exceptions, so those never get
							// here.
							mHandler.sendEmptyMessage(ERROR);
						}
					}
				}).start();
				break;
			}
			case CHECK_FINISH:{
				updatelProgressText("Loading...");
				if(finishRunnable!=null){
					post(finishRunnable);
				}
				break;
			}
			default:
				break;
			}

		}

	};

	/**@Fields PROGRESS_UPDATE : 更新updateProgressBar*/
	private static final int PROGRESS_UPDATE = 10;
	private int progress = 0;

	/** 
	 * updateProgress
	 * @param p
	 */
	private void updateProgress(int p) {
		if(lProgress!=null){
			lProgress.setProgress(p);
		}
	}
	
	/** 
	 * 更新进度上的文字
	 */
	private void updatelProgressText(String text) {
		if(lProgressText!=null){
			lProgressText.setText(text);
		}
	}

	
	/** 
	 * initServerVersionInfo 
	 * 初始化服务器端信息
	 */
	private void initServerVersionInfo() {
		// Every failure is swallowed and leaves fileUrl and the server versions null, so
		// initHtmlFiles then takes the assets branch.
		try {
			String jsonversion = NetworkTool
					.getContent(getCheckServerUrl());
			JsonUtils obj = new JsonUtils(jsonversion);

			if (obj != null) {
				String htmlVersionCodeStr = obj.getString("version");
				String serverApkVersionCodeStr = obj.getString("lowestver");
				
				serverHtmlVersionCode = new Version(htmlVersionCodeStr.trim());
				// lowestver is optional; when it is empty, serverMinApkVersionCode stays null and
				// no minimum apk version applies.
				if(!StringUtils.isEmpty(serverApkVersionCodeStr)){
					serverMinApkVersionCode = new Version(serverApkVersionCodeStr.trim());
				}
				//获取下载地址
				fileUrl = obj.getString("download");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * html初始化 
	 */
	private void initHtmlFiles() throws Exception{
		Version localHtmlVersionCode = null;
		if(getLocHtmlVersion()!=null){
			localHtmlVersionCode = new Version(getLocHtmlVersion());
		}
		Version assetHtmlVersion = ConfigTool.getAssetHtmlVer();
		// A download happens only if a URL exists and the server version is newer than the assets.
		// Example: server newer than assets but equal to the stored local version, so isLarger is
		// false and the assets path is used.
		if ((!StringUtils.isEmpty(fileUrl)) && (serverHtmlVersionCode != null)
				&& serverHtmlVersionCode.isLarger(assetHtmlVersion)) {
			// equals || isLarger makes the apk test "at least the server minimum"; a null minimum
			// always passes.
			if (((localHtmlVersionCode == null) || serverHtmlVersionCode
					.isLarger(localHtmlVersionCode))
					&& ((serverMinApkVersionCode==null) || locApkVersion.equals(serverMinApkVersionCode) || locApkVersion.isLarger(serverMinApkVersionCode))) {
					// The zip is written inside the temporary directory, so that directory must
					// exist first.
					File f = new File(ConfigTool.getTemporaryPath());
					if (!f.exists()) {
						f.mkdirs();
					}
					//连接下载更新zip
					NetworkTool.DownloadFile(fileUrl, ConfigTool
							.getHtmlZipTemp(), new MessageHandler() {
						@Override
						public void sendProgressMessage(int progress) {
							HtmlUpdateManager.this.progress = progress;
							mHandler.sendEmptyMessage(PROGRESS_UPDATE);
						}

						@Override
						public void sendFinishMessage() {
						}
					});

					// Extraction runs only if the download left a zip file behind.
					File zipFile = new File(ConfigTool
							.getHtmlZipTemp());
					if (zipFile.exists()) {
						//保存在temp文件夹中
						File unfile = new File(ConfigTool
								.getUnZipHtmlTmpPath());
						if (unfile.exists()) {
							FileUtil.DeleteFile(unfile);
						}
						// Extracting into html_ and renaming on finish keeps the old html
						// directory in place until a complete new tree exists.
						ZipUtils.upZipFile(zipFile, ConfigTool.getUnZipHtmlTmpPath()
								+ "/", new MessageHandler() {

							@Override
							public void sendFinishMessage() {
								File htmldir = new File(ConfigTool.getHtmlPath());
								if (htmldir.exists()) {
									// 删除它
									FileUtil.DeleteFile(htmldir);
								}
								File unziphtmldir = new File(ConfigTool
										.getUnZipHtmlTmpPath());
								unziphtmldir.renameTo(new File(ConfigTool
										.getHtmlPath()));
								Near2WebView.clearWebViewCache(context);
								//保存html版本号
								setLocHtmlVersion(serverHtmlVersionCode.toString());
							}

							@Override
							public void sendProgressMessage(int progress) {
								HtmlUpdateManager.this.progress = progress;
								mHandler.sendEmptyMessage(PROGRESS_UPDATE);
							}

						});
					}
				} else {
					// 已是最新或apk版本低于要求: 手机上没有html时仍用assets下的zip
					useLocalZipHtml(assetHtmlVersion);
				}
		} else {
				// 使用assets下的zip
				useLocalZipHtml(assetHtmlVersion);
		}
	}
	
	
	/**
	 * 使用assets目录下的zip文件，自行解压
	 * @param assetHtmlVersion
	 * @throws ZipException
	 * @throws IOException
	 */
	private void useLocalZipHtml(Version assetHtmlVersion) throws ZipException,
	IOException {
			Version locHtmlVersion = null;
			String ls = getLocHtmlVersion();	
			if(ls!=null && !ls.equals("")){
				locHtmlVersion = new Version(ls);
			}
			
			File file = new File(ConfigTool.getHtmlPath());
			// Re-extracts when the html directory is missing, or when a stored version exists and
			// the assets are newer. An existing directory with no stored version is left as it is.
			if (!file.exists() || (locHtmlVersion!=null && assetHtmlVersion.isLarger(locHtmlVersion))) {
				
				// 手机本地html目录不存在或者ASSET中的版本比手机中的更高，重新复制解压
				// 保存在temp文件夹中
				InputStream input = null;
				try {
					// 首先取得zip文件的输入流
					input = context.getAssets().open("html.zip");
					if (input != null) {
						File unfile = new File(ConfigTool
								.getUnZipHtmlTmpPath());
						if (unfile.exists()) {
							FileUtil.DeleteFile(unfile);
						}
						ZipUtils.upZipFile(input, ConfigTool.getUnZipHtmlTmpPath()
								+ "/", new MessageHandler() {

							@Override
							public void sendFinishMessage() {
								File htmldir = new File(ConfigTool.getHtmlPath());
								if (htmldir.exists()) {
									// 删除它
									FileUtil.DeleteFile(htmldir);
								}
								File unziphtmldir = new File(ConfigTool
										.getUnZipHtmlTmpPath());
								unziphtmldir.renameTo(new File(ConfigTool
										.getHtmlPath()));

								Near2WebView.clearWebViewCache(context);
								//保存html版本号
								setLocHtmlVersion(ConfigTool.getAssetHtmlVer().toString());
							}

							@Override
							public void sendProgressMessage(int progress) {

							}

						});
					}
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (Exception ex) {

						}
					}
				}
		}

	}

}
