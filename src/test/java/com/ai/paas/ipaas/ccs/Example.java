/*
 * Demonstrates the component against a live ZooKeeper at args[0], with serviceId example and space
 * dev: the same key is written under /example and /dev/example, and each ConfigPathMode picks a
 * different one of the two.
 */
package com.ai.paas.ipaas.ccs;

import com.ai.paas.ipaas.ccs.inner.CCSComponent;
import com.ai.paas.ipaas.ccs.inner.ICCSComponent;
import com.ai.paas.ipaas.ccs.zookeeper.MutexLock;

import static com.ai.paas.ipaas.ccs.inner.constants.ConfigPathMode.ROOT_FIRST;
import static com.ai.paas.ipaas.ccs.inner.constants.ConfigPathMode.SPACE_FIRST;

/**
 * Runs each kind of call once against the ZooKeeper at args[0] and removes what it added.
 */
public class Example{
	public static void main(String[] args)throws Exception{
		ICCSComponent ccs=new CCSComponent(args[0],"example","dev");
		ccs.add("/example/greeting","hello from ccsroot");
		ccs.add("/dev/example/greeting","hello from dev");
		System.out.println("ROOT_FIRST:  "+ccs.get("/greeting",ROOT_FIRST));
		System.out.println("SPACE_FIRST: "+ccs.get("/greeting",SPACE_FIRST));
		System.out.println("listSubPath: "+ccs.listSubPath("/dev/example"));
		ccs.modify("/dev/example/greeting","hello again");
		System.out.println("modified:    "+ccs.get("/greeting",SPACE_FIRST));
		// Only builds the lock; acquire below blocks until the lock is held.
		MutexLock lock=ccs.getMutexLock("/example/lock");
		lock.acquire();
		System.out.println("lock held:   "+lock.isAcquiredInThisProcess());
		lock.release();
		ccs.remove("/example/greeting");
		ccs.remove("/dev/example/greeting");
		// Both nodes are gone, so ROOT_FIRST falls back to the missing user-level node and false
		// is printed.
		System.out.println("exists:      "+ccs.exists("/greeting",ROOT_FIRST));
	}
}
