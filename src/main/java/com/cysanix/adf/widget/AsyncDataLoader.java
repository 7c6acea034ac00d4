package com.cysanix.adf.widget;

/**
 * 본 클래스를 사용하기 위해서는 로딩 대상인 ListView, GridView, ScrollView 등은 리스트 마지막에 도달했을 때 계속 추가로 로딩을 할 수 있도록
 * OnScrollListener의 onScroll() 이벤트에서 asyncMoreData()를 호출해 주어야 한다.
 * 
 * @see AsyncDataInterface
 * @see ADFProgressInterface
 */
public class AsyncDataLoader {
	
	/**
	 * Read and written only under lock. True while a MoreDataLoadTask runs; that task clears it on
	 * completion or cancel.
	 */
	Boolean loading;
	Object lock;

	/** 비동기 로딩을 수행하는 데이터 소스 */
	AsyncDataInterface dataSource;
	/** 로딩화면을 나타내기 위해 사용되는 각종 뷰 */
	ADFProgressInterface progressView;

	public AsyncDataLoader(AsyncDataInterface dataSource, ADFProgressInterface progressView) {
		this.dataSource = dataSource;
		this.progressView = progressView;
		this.loading = false;
		this.lastLoadTime = 0;
		this.lock = new Object();
	}
	
	private long lastLoadTime = 0;

	private DataLoadTask loadTask = null;

	/**
	 * 데이터를 처음 로딩할 때 호출
	 */
	public void asyncLoadData() {
		// Replaces any running initial load. loading is not touched, so a more-data load can run
		// alongside.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new DataLoadTask(this);
		loadTask.execute();
	}

	/**
	 * 데이터를 추가로 로딩할 때 호출 (대기 시간 있음)
	 */
	public void asyncMoreData() {
		asyncMoreData(false);
	}

	/**
	 * 데이터를 추가로 로딩할 때 호출
	 * 
	 * @param skipTIme
	 *            대기 시간 유무
	 */
	public void asyncMoreData(boolean skipTIme) {
		synchronized(lock){
			if (!loading) {
				long currentTime = System.currentTimeMillis();
				
				// abandon the request when received within 0.5 second
				if (!(skipTIme || (currentTime - lastLoadTime >= 500))) {
					return;
				}
				
				lastLoadTime = currentTime;

				loading = true;

				// 같은 상황 동시 발생시
				// there is an opportunity that AsyncTask will be fired twice by continuous not-finished request
				// so we are going to prevent by above locking
				new MoreDataLoadTask(this).execute();
			}
		}
	}
}
