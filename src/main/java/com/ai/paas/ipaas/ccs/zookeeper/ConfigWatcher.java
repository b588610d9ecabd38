package com.ai.paas.ipaas.ccs.zookeeper;

import java.util.List;

/**
 * 配置监听器，子类覆盖所需的回调。serviceId为组件的服务标识，path为发生变化的节点的完整路径
 */
public abstract class ConfigWatcher{
	/**
	 * 节点数据被修改
	 * @param value 修改后的数据(UTF-8文本)
	 */
	public void valueChanged(String serviceId,String path,String value){
	}

	/**
	 * 节点被新增(true)或删除(false)
	 */
	public void existsChanged(String serviceId,String path,boolean exists){
	}

	/**
	 * 子节点列表发生变化
	 * @param children 新的子节点列表
	 */
	public void childrenChanged(String serviceId,String path,List<String> children){
	}
}
