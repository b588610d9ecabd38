package com.ai.paas.ipaas.ccs.inner;

import com.ai.paas.ipaas.ccs.constants.AddMode;
import com.ai.paas.ipaas.ccs.constants.ConfigException;
import com.ai.paas.ipaas.ccs.inner.constants.ConfigPathMode;
import com.ai.paas.ipaas.ccs.zookeeper.ConfigWatcher;
import com.ai.paas.ipaas.ccs.zookeeper.MutexLock;

import java.util.List;

/**
 * Contract for reading, writing, listing and watching zookeeper-backed configuration nodes. String
 * methods treat node data as text and do not suit binary data; use the byte[] variants for that.
 * The documented fallback for ConfigPathMode differs by method. get with SPACE_FIRST falls back to
 * the ccsroot node. readBytes and listSubPath(path, mode) with SPACE_FIRST read only the
 * user-level node. Check the doc of the exact overload before switching between them.
 */
public interface ICCSComponent{
	/**
	 * 新增zookeeper配置，新增时会确保父节点存在，如果不存在会尝试创建，一般情况下不需要调用此方法调用{@link #add(String,String,AddMode)}即可
	 * @param path 节点路径
	 * @param data 想要存放的数据
	 * @throws ConfigException
	 */
	public void add(String path,String data)throws ConfigException;
	
	/**
	 * 新增zookeeper配置，新增时会确保父节点存在，如果不存在会尝试创建
	 * @param path 节点路径
	 * @param data 想要存放的数据
	 * @param mode 新增模式,PERSISTENT(持久节点),PERSISTENT_SEQUENTIAL(持久顺序性节点),EPHEMERAL(临时节点),EPHEMERAL_SEQUENTIAL(临时顺序性节点)
	 * @throws ConfigException
	 */
	public void add(String path,String data,AddMode mode)throws ConfigException;
	
	/**
	 * 新建二进制数据
	 * @param path 节点路径
	 * @param data 想要存放的数据
	 * @throws ConfigException
	 */
	public void add(String path,byte[] data)throws ConfigException;
	
	/**
	 * 新增二进制配置
	 * @param path 节点路径
	 * @param data 想要存放的数据
	 * @param mode 新增模式,PERSISTENT(持久节点),PERSISTENT_SEQUENTIAL(持久顺序性节点),EPHEMERAL(临时节点),EPHEMERAL_SEQUENTIAL(临时顺序性节点)
	 * @throws ConfigException
	 */
	public void add(String path,byte[] data,AddMode mode)throws ConfigException;
	
	/**
	 * 取得zookeeper配置，此方法返回值直接转型为字符串,不适配二进制
	 * @param path 节点路径
	 * @param watcher 值监听器,当对应的节点中的data发生改变时，会触发改监听器,传递的值即为修改成的值
	 * @return 字符串信息
	 * @throws ConfigException
	 */
	public String get(final String path,ConfigWatcher watcher)throws ConfigException;
	/**
	 * 获取ccs配置，此方法返回值直接转型为字符串,不适配二进制
	 * 若mode属性为ROOT_FIRST，则会先从ccsroot节点取得配置，若没能取到则取用户级节点配置，若mode属性为SPACE_FIRST，则会先取用户级节点配置，若没能取到则取ccsroot节点配置
	 * @param path 节点路径
	 * @param mode 节点取用模式，ROOT_FIRST（CCS默认节点配置模式，即/[SERVICE_ID]形式），SPACE_FIRST(小B分配的节点配置模式，例如/dev/[SERVICE_ID])
	 * @param watcher 值监听器，若发现是节点新增或删除则会回调{@link ConfigWatcher#existsChanged(String, String, boolean)}方法，若是内容修改则会回调{@link ConfigWatcher#valueChanged(String, String, String)}方法
	 * @return 对应节点的数据
	 * @throws ConfigException
	 */
	public String get(final String path,ConfigPathMode mode,ConfigWatcher watcher)throws ConfigException;
	
	/**
	 * Obtains a MutexLock for the given node path. Failure to obtain it is reported as
	 * ConfigException.
	 */
	public MutexLock getMutexLock(String path)throws ConfigException;
	
	
	/**
	 * 修改zookeeper配置，此方法可直接写字符串，不适配二进制
	 * @param path 节点路径
	 * @param data 更新的内容
	 * @throws ConfigException
	 */
	public void modify(String path,String data)throws ConfigException;
	
	/**
	 * 修改二进制配置
	 * @param path 节点路径
	 * @param data 更新的内容
	 * @throws ConfigException
	 */
	public void modify(String path,byte[] data)throws ConfigException;
	
	
	/**
	 * 列举节点的子节点列表
	 * 若mode属性为ROOT_FIRST，则会先从ccsroot节点取得配置，若没能取到则取用户级节点配置，若mode属性为SPACE_FIRST，则会先取用户级节点配置，若没能取到则取ccsroot节点配置
	 * @param path 节点路径
	 * @param mode 节点取用模式，ROOT_FIRST（CCS默认节点配置模式，即/[SERVICE_ID]形式），SPACE_FIRST(小B分配的节点配置模式，例如/dev/[SERVICE_ID])
	 * @param watcher 节点监听器，当有子节点列表发生变化时，会回调此方法
	 * @return 子节点列表
	 * @throws ConfigException
	 */
	public List<String> listSubPath(String path,ConfigPathMode mode,ConfigWatcher watcher)throws ConfigException;
	
	/**
	 * 列举节点的子节点列表
	 * 若mode属性为ROOT_FIRST，则会先从ccsroot节点取得配置，若没能取到则取用户级节点配置，若mode属性为SPACE_FIRST，则只会返回用户级节点子文件列表
	 * 注：此方法为无状态的，若想要取带状态（带值监听器）的配置，可配合{@link #exists(String,ConfigPathMode)}使用 
	 * @param path 节点路径
	 * @param mode 节点取用模式，ROOT_FIRST（CCS默认节点配置模式，即/[SERVICE_ID]形式），SPACE_FIRST(小B分配的节点配置模式，例如/dev/[SERVICE_ID])
	 * @return 子节点列表
	 * @throws ConfigException
	 */
	public List<String> listSubPath(String path,ConfigPathMode mode)throws ConfigException;
	
	/**
	 * 列举节点的子节点列表
	 * @param path 节点路径
	 * @throws ConfigException
	 */
	public List<String> listSubPath(String path)throws ConfigException;
	
	/**
	 * 列举节点的子节点列表并放入监听器
	 * @param path 节点路径
	 * @param watcher 节点监听器，当有子节点列表发生变化时，会回调此方法
	 * @throws ConfigException
	 */
	public List<String> listSubPath(String path,ConfigWatcher watcher)throws ConfigException;
	
	/**
	 * 移除zookeeper配置
	 * @param path 节点路径
	 * @throws ConfigException
	 */
	public void remove(String path)throws ConfigException;
	
	/**
	 * 取得zookeeper配置，此方法返回值直接转型为字符串,不适配二进制
	 * @param path 节点路径
	 * @throws ConfigException
	 */
	public String get(String path)throws ConfigException;
	
	/**
	 * 获取ccs配置，此方法返回值直接转型为字符串,不适配二进制
	 * 若mode属性为ROOT_FIRST，则会先从ccsroot节点取得配置，若没能取到则取用户级节点配置，若mode属性为SPACE_FIRST，则会先取用户级节点配置，若没能取到则取ccsroot节点配置
	 * 注：此方法为无状态的，若想要取带状态（带值监听器）的配置，可配合{@link #exists(String,ConfigPathMode)}(此方法会放入监听器)使用
	 * @param path 节点路径
	 * @param mode 节点取用模式，ROOT_FIRST（CCS默认节点配置模式，即/[SERVICE_ID]形式），SPACE_FIRST(小B分配的节点配置模式，例如/dev/[SERVICE_ID])
	 * @return 对应节点的数据
	 * @throws ConfigException
	 */
	public String get(String path,ConfigPathMode mode)throws ConfigException;
	
	/**
	 * 获取ccs二进制配置
	 * @param path 节点路径
	 * @return 对应节点的数据
	 * @throws ConfigException
	 */
	public byte[] readBytes(String path)throws ConfigException;
	
	/**
	 * 获取ccs二进制配置
	 * 若mode属性为ROOT_FIRST，则会先从ccsroot节点取得配置，若没能取到则取用户级节点配置，若mode属性为SPACE_FIRST，则只会取用户级节点配置
	 * 注：此方法为无状态的，若想要取带状态（带值监听器）的配置，可配合{@link #exists(String,ConfigPathMode)}(此方法会放入监听器)使用
	 * @param path 节点路径
	 * @param mode 节点取用模式，ROOT_FIRST（CCS默认节点配置模式，即/[SERVICE_ID]形式），SPACE_FIRST(小B分配的节点配置模式，例如/dev/[SERVICE_ID])
	 * @return 对应节点的数据
	 * @throws ConfigException
	 */
	public byte[] readBytes(String path,ConfigPathMode mode)throws ConfigException;
	
	/**
	 * 获取ccs二进制配置
	 * @param path 节点路径
	 * @param watcher 值监听器,当对应的节点中的data发生改变时，会触发改监听器,传递的string 即为修改成的值
	 * @return 对应节点的数据
	 * @throws ConfigException
	 */
	public byte[] readBytes(String path,ConfigWatcher watcher)throws ConfigException;
	
	/**
	 * 获取ccs二进制配置
	 * 若mode属性为ROOT_FIRST，则会先从ccsroot节点取得配置，若没能取到则取用户级节点配置，若mode属性为SPACE_FIRST，则只会取用户级节点配置
	 * @param path 节点路径
	 * @param mode 节点取用模式，ROOT_FIRST（CCS默认节点配置模式，即/[SERVICE_ID]形式），SPACE_FIRST(小B分配的节点配置模式，例如/dev/[SERVICE_ID])
	 * @param watcher 节点监听器，当对应路径配置发生变化时，会回调此方法
	 * @return 对应节点的数据
	 * @throws ConfigException
	 */
	public byte[] readBytes(String path,ConfigPathMode mode,ConfigWatcher watcher)throws ConfigException;
	
	/**
	 * 判断配置文件是否存在并加载
	 * @param path 节点路径
	 * @param mode 节点取用模式，ROOT_FIRST（CCS默认节点配置模式，即/[SERVICE_ID]形式），SPACE_FIRST(小B分配的节点配置模式，例如/dev/[SERVICE_ID])
	 * @return 若文件已存在返回true，否则为false
	 * @throws ConfigException
	 */
	public boolean exists(String path,ConfigPathMode mode)throws ConfigException;

	/**
	 * 判断节点是否存在并设置监听器,需注册ZKEventListener方可接到通知
	 * @param path 节点路径
	 * @param watcher 存在性监听器，若监听的path被移除或新增则会回调{@link ConfigWatcher#existsChanged(String, String, boolean)}方法
	 * @throws ConfigException
	 */
	public boolean exists(String path,ConfigWatcher watcher)throws ConfigException;
	
	/**
	 * Checks whether the node at path exists. It takes no ConfigPathMode and no watcher, so it
	 * applies no root or user-level fallback and registers no listener.
	 */
	public boolean exists(String path)throws ConfigException;
	
	/**
	 * Combines the ConfigPathMode lookup of exists(String, ConfigPathMode) with a watcher. Per the
	 * exists(String, ConfigWatcher) doc, existence changes arrive through
	 * ConfigWatcher#existsChanged. That callback fires only when a ZKEventListener is registered.
	 */
	public boolean exists(String path,ConfigPathMode mode,ConfigWatcher watcher)throws ConfigException;
}
