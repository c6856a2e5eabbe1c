package com.elvotia.gametools.utils;

import com.nostra13.universalimageloader.core.d_2;
import com.elvotia.gamearchive.R;

public class ImageConfig {

	public static com.nostra13.universalimageloader.core.d.a loadingListener = new ImageLoadListener();
	
	public static d_2 displayOptions = 
			new com.nostra13.universalimageloader.core.f()
			.a(R.drawable.ic_launcher)
			.b(R.drawable.ic_launcher)
			.c(R.drawable.ic_launcher)
			.a(true)
			.b(true)
			.c(true)
			.a(new com.nostra13.universalimageloader.core.b.c(30))
			.a();
}
