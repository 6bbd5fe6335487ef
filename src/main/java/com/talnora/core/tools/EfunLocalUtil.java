package com.talnora.core.tools;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;

import java.util.UUID;

public class EfunLocalUtil {

	/** The device UUID: made on the first call, then kept in Efun.db. */
	public static synchronized String getEfunUUid(Context ctx) {
		String uuid = EfunDatabase.getSimpleString(ctx, "Efun.db", "EFUN_UUID");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			EfunDatabase.saveSimpleInfo(ctx, "Efun.db", "EFUN_UUID", uuid);
		}
		return uuid;
	}
}
