/*
 * Turns each market and shopping-cart request into one call on the shared WebserviceFacade and
 * packs the reply into a ResultRetCode. Every method follows the same path. It checks its
 * arguments first and throws PropertyErrorException before any network work. It then builds a
 * JSONObject of parameters and sends it under a fixed operation key. From the reply it copies code
 * and desc and, on code 0, converts the reply's "object" into beans, a count or a grouped map. A
 * null reply becomes code 1001 with a busy message, while any other failure inside the request is
 * rethrown as UnKnowErrorException.
 */
package com.yt.function.mgr.imple;

import android.content.Context;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.exception.UnKnowErrorException;
import com.normevo.common.utils.StringUtils;
import com.normevo.module.network.service.WebserviceFacade;
import com.yt.function.form.BookSupplementaryBean;
import com.yt.function.form.ExamPaperBean;
import com.yt.function.form.OrderResultBean;
import com.yt.function.form.ReadingResourceBean;
import com.yt.function.form.SongBean;
import com.yt.function.form.UstudyCartResult;
import com.yt.function.mgr.MarketMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教材增补和在线书城的接口
 */
public class MarketMgrImple implements MarketMgr{

	/**
	 * One facade held for the life of this manager; every method sends its request through it, so
	 * all calls use the Context given at construction.
	 */
	private WebserviceFacade webserviceFacade;
	/**
	 * The Context is handed straight to the facade and is not kept as a field here.
	 */
	public MarketMgrImple(Context context)
	{
		webserviceFacade = new WebserviceFacade(context);
	}
	/**
	 * 获取电子试卷列表
	 * @param userId     用户id
	 * @param bookId     书目id
	 * @param searchType 查询类型
	 * @param nowPage    当前页
	 * @param pageSize   每页展示条数
	 * @param sessionId
	 */
	@Override
	public RetCode getExampaperList(int userId, int bookId, int searchType,
			int nowPage,int pageSize,String sessionId) 
			throws UnKnowErrorException, PropertyErrorException {
		// 判断参数的有效性
		if (StringUtils.isNull(userId+"", bookId+"", searchType+"",nowPage+"",pageSize+"",sessionId+"")) {
			// Thrown before the try block, so it reaches the caller as PropertyErrorException and
			// is not rewrapped as UnKnowErrorException by the catch below.
			throw new PropertyErrorException("参数错误！");
		}
		// Filled in stages: code and desc first, then the list only when code is 0, so a non-zero
		// reply returns a result with no object set by this method.
		ResultRetCode ret = new ResultRetCode();
		try {
			List<ExamPaperBean> exampaperList = new ArrayList<ExamPaperBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);		//用户id
			paramsJson.put("bookId", bookId);		//书目id
			paramsJson.put("searchType", searchType);
			paramsJson.put("nowPage", nowPage);		//当前页
			paramsJson.put("pageSize", pageSize);	//每页展示条数
			paramsJson.put("sessionId", sessionId);
			// Each list method differs mainly in this operation key and in the bean class it
			// builds; the parameter JSON and the reply handling are otherwise the same.
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_MARKET_EXAMPAPER_LIST");
			if (resultJson != null) {
				// The code is read through toString and parseInt, so a numeric 0 and the string
				// "0" both give 0. If the reply has no "code" or "desc" key, get throws and the
				// catch turns that into UnKnowErrorException.
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				ret.setRetCode(code);
				ret.setRetDesc(desc);
				if (code == 0) {
					// On success "object" must be a JSON array; any other type raises
					// ClassCastException, which is rethrown as UnKnowErrorException. An empty
					// array yields an empty list, not a missing object.
					JSONArray exampaperArray = (JSONArray) resultJson.get("object");
					for (int i = 0; i < exampaperArray.length(); i++) {
						JSONObject exampaper = exampaperArray.getJSONObject(i);
						// A new ObjectMapper is made for each element, and the element is turned
						// back into text and read by Jackson into the bean. Example: an array of
						// three papers gives a list of three ExamPaperBean in the server's order.
						ObjectMapper objectMapper = new ObjectMapper();
						ExamPaperBean exampaperBean = objectMapper.readValue(exampaper.toString(),ExamPaperBean.class);
						exampaperList.add(exampaperBean);
					}
					ret.setObj(exampaperList);
				}
			} else {
				// A null reply is reported, not thrown: the caller gets code 1001, the busy
				// message and no object.
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			// Only the message is carried over; the original exception is not attached as a cause,
			// so its stack trace is lost to the caller.
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	/**
	 * 获取教材增补的列表
	 * @param userId     用户id
	 * @param bookId     书目id
	 * @param searchType 查询类型
	 * @param nowPage    当前页
	 * @param pageSize   每页展示条数
	 * @param sessionId
	 */
	@Override
	public RetCode getBookList(int userId, int bookId, int searchType,
			int nowPage,int pageSize,String sessionId) 
			throws UnKnowErrorException, PropertyErrorException {
		// 判断参数的有效性
		if (StringUtils.isNull(userId+"", bookId+"", searchType+"",nowPage+"",pageSize+"",sessionId+"")) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			List<BookSupplementaryBean> bookList = new ArrayList<BookSupplementaryBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);		//用户id
			paramsJson.put("bookId", bookId);		//书目id
			paramsJson.put("searchType", searchType);
			paramsJson.put("nowPage", nowPage);		//当前页
			paramsJson.put("pageSize", pageSize);	//每页展示条数
			paramsJson.put("sessionId", sessionId);
			// Same flow as the exam-paper list, but each array element becomes a
			// BookSupplementaryBean.
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_MARKET_BOOK_LIST");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				ret.setRetCode(code);
				ret.setRetDesc(desc);
				if (code == 0) {
					JSONArray bookArray = (JSONArray) resultJson.get("object");
					for (int i = 0; i < bookArray.length(); i++) {
						JSONObject book = bookArray.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						BookSupplementaryBean bookBean = objectMapper.readValue(book.toString(), BookSupplementaryBean.class);
						bookList.add(bookBean);
					}
					// As in the other list methods, the list is attached only for code 0; any
					// other code leaves just code and desc.
					ret.setObj(bookList);
				}
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	
	/**
	 * 获取绘本列表
	 * @param userId     用户id
	 * @param type       类型
	 * @param searchType 查询类型
	 * @param nowPage    当前页
	 * @param pageSize   每页大小
	 * @param sessionId
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode getReadingList(int userId, int type, int searchType,
			int nowPage, int pageSize, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// 判断参数的有效性
		if (StringUtils.isNull(userId+"", type+"", searchType+"",nowPage+"",pageSize+"",sessionId+"")) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			List<ReadingResourceBean> readingList = new ArrayList<ReadingResourceBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);		//用户id
			// Reading and song lists send type in place of bookId; the value is forwarded
			// unchanged with no range check here.
			paramsJson.put("type", type);
			paramsJson.put("searchType", searchType);
			paramsJson.put("nowPage", nowPage);		//当前页
			paramsJson.put("pageSize", pageSize);	//每页展示条数
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_MARKET_READING_LIST");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				ret.setRetCode(code);
				ret.setRetDesc(desc);
				if (code == 0) {
					JSONArray readingArray = (JSONArray) resultJson.get("object");
					for (int i = 0; i < readingArray.length(); i++) {
						JSONObject reading = readingArray.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						// Each element of the reply array is mapped to a ReadingResourceBean, one
						// bean per element, in array order.
						ReadingResourceBean readingBean = objectMapper.readValue(reading.toString(), ReadingResourceBean.class);
						readingList.add(readingBean);
					}
					ret.setObj(readingList);
				}
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	/**
	 * 获取歌谣列表
	 * @param userId     用户id
	 * @param type       类型
	 * @param searchType 查询类型
	 * @param nowPage    当前页
	 * @param pageSize   每页大小
	 * @param sessionId
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode getSongList(int userId, int type, int searchType,
			int nowPage, int pageSize, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// 判断参数的有效性
		if (StringUtils.isNull(userId+"", type+"", searchType+"",nowPage+"",pageSize+"",sessionId+"")) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			List<SongBean> songList = new ArrayList<SongBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", userId);		   //用户id
			paramsJson.put("type", type);
			paramsJson.put("searchType", searchType);
			paramsJson.put("nowPage", nowPage);		 //当前页
			paramsJson.put("pageSize", pageSize);	//每页展示条数
			paramsJson.put("sessionId", sessionId);
			// Same request shape as the reading list, sent under the song-list key.
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_MARKET_SONG_LIST");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				ret.setRetCode(code);
				ret.setRetDesc(desc);
				if (code == 0) {
					JSONArray songArray = (JSONArray) resultJson.get("object");
					for (int i = 0; i < songArray.length(); i++) {
						JSONObject song = songArray.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						// Any element that Jackson cannot map to SongBean aborts the whole call:
						// the partly built list is dropped and UnKnowErrorException is thrown.
						SongBean songBean = objectMapper.readValue(song.toString(), SongBean.class);
						songList.add(songBean);
					}
					ret.setObj(songList);
				}
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	/**
	 * 获取购物车商品的个数
	 * @param parentId
	 * @param sonId
	 * @param sessionId
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode fetchUserCartCount(int parentId, int sonId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// 判断参数的有效性
		if (StringUtils.isNull(parentId+"", sonId+"", sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("parentId", parentId);
			paramsJson.put("sonId", sonId);
			paramsJson.put("sessionId", sessionId);
			// Only the two account ids and the session are sent; no paging applies to a count.
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_USER_CART_COUNT");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				ret.setRetCode(code);
				ret.setRetDesc(desc);
				if (code == 0) {
					// The "object" value is cast to Integer, so the count must arrive as a JSON
					// integer. Example: {"code":0,"desc":"ok","object":5} gives obj 5. A count
					// sent as a string or a decimal raises ClassCastException and reaches the
					// caller as UnKnowErrorException.
					int count = (Integer) resultJson.get("object");
					ret.setObj(Integer.valueOf(count));
				}
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	
	/**
	 * 新增一个商品到购物车
	 * @param map 
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode addUserCart(Map<String, Object> map)
			throws UnKnowErrorException, PropertyErrorException {
		// 判断参数的有效性
		if (map == null || map.size() == 0) {
			// Only a null or empty map is rejected; the individual keys read below are not checked
			// for presence or type.
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			
			JSONObject paramsJson = new JSONObject();
			// Values are copied from the map by key. With org.json, putting a null value removes
			// that key, so an entry missing from the map is simply left out of the request.
			paramsJson.put("sessionId", map.get("sessionId"));
			paramsJson.put("parentId", map.get("parentId"));
			paramsJson.put("sonId", map.get("sonId"));
			paramsJson.put("proId", map.get("proId"));
			paramsJson.put("proName", map.get("proName"));
			paramsJson.put("picPath", map.get("picPath"));
			paramsJson.put("picName", map.get("picName"));
			paramsJson.put("point", map.get("point"));
			paramsJson.put("buyCount", map.get("buyCount"));
			paramsJson.put("type", map.get("type"));
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "ADD_USER_CART");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				ret.setRetCode(code);
				ret.setRetDesc(desc);
				if (code == 0) {
					// The reply's object is read as an Integer count, the same way as in
					// fetchUserCartCount, and is stored as the result object.
					int count = (Integer) resultJson.get("object");
					ret.setObj(Integer.valueOf(count));
				}
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	/**
	 * 获取所有购物车商品
	 * @param parentId
	 * @param sonId
	 * @param sessionId
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode fetchUserCart(int parentId, int sonId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// 判断参数的有效性
		if (StringUtils.isNull(parentId+"", sonId+"", sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("parentId", parentId);
			paramsJson.put("sonId", sonId);
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_USER_CART");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				// Unlike most methods here, code and desc are copied only when code is non-zero.
				// On success only the map is set, so retCode and retDesc keep whatever a fresh
				// ResultRetCode holds.
				if (code == 0) {
					// Here "object" is a JSON object whose keys group the cart items, and each key
					// must map to a JSON array of items.
					JSONObject cartResultObject = (JSONObject) resultJson.get("object");
					Map<String, Object> paramMap = new HashMap<String, Object>();
					// Each key becomes one map entry holding the list built from its array.
					// Example: {"1":[a,b],"3":[c]} gives "1" with two UstudyCartResult and "3"
					// with one. A key with an empty array maps to an empty list.
					Iterator<?> iterator = cartResultObject.keys();
					while (iterator.hasNext()) {
						String type = iterator.next().toString();
						JSONArray cartResultArray = (JSONArray) cartResultObject.get(type);
						List<UstudyCartResult> cartResultList = new ArrayList<UstudyCartResult>();
						for(int i = 0 ;i < cartResultArray.length(); i++)
						{
							JSONObject cartResultJson = cartResultArray.getJSONObject(i);
							ObjectMapper objectMapper = new ObjectMapper();
							UstudyCartResult cartResult = objectMapper.readValue(cartResultJson.toString(), UstudyCartResult.class);
							cartResultList.add(cartResult);
						}
						// The map is a HashMap, so it keeps no key order; callers must look groups
						// up by key instead of relying on the order the server sent them in.
						paramMap.put(type, cartResultList);
					}
					ret.setObj(paramMap);
				}else{
					ret.setRetCode(code);
					ret.setRetDesc(desc);
				}
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	
	/**
	 * 删除购物车商品
	 * @param resultIds   商品id集合，以逗号分隔
	 * @param sessionId
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode deleteUserCart(String resultIds, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// 判断参数的有效性
		if (StringUtils.isNull(resultIds, sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			
			JSONObject paramsJson = new JSONObject();
			// resultIds is sent as one comma-separated string, as the doc says; it is not split or
			// checked here.
			paramsJson.put("resultIds", resultIds);		
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "DELETE_USER_CART");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				// Delete returns only code and desc; no object is attached to the result.
				ret.setRetCode(code);
				ret.setRetDesc(desc);
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	
	/**
	 * 更新购物车商品
	 * @param resultIds
	 * @param sonId    子账户id
	 * @param sessionId
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode updateUserCart(String resultIds, String sonId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		// Unlike the other cart methods, sonId arrives as a String and is checked together with
		// resultIds and sessionId.
		if (StringUtils.isNull(resultIds, sonId, sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("resultIds", resultIds);		
			paramsJson.put("sonId", sonId);		
			paramsJson.put("sessionId", sessionId);
			// As with delete, the reply supplies only code and desc, which are copied whether or
			// not the update succeeded.
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "UPDATE_USER_CART");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				ret.setRetCode(code);
				ret.setRetDesc(desc);
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	/**
	 * 获取购物历史订单
	 * @param parentId
	 * @param sonId    子账户id
	 * @param nowPage
	 * @param pageSize
	 * @param sessionId
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode fetchUserShoppingOrderList(int parentId, int sonId,
			int nowPage, int pageSize, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		if (StringUtils.isNull(parentId+"", sonId+"", nowPage+"", pageSize+"", sessionId+"")) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			List<OrderResultBean> orderList = new ArrayList<OrderResultBean>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("parentId", parentId);
			paramsJson.put("sonId", sonId);
			paramsJson.put("nowPage", nowPage);		//显示内容当前页
			paramsJson.put("pageSize", pageSize);	//显示页面大小
			paramsJson.put("sessionId", sessionId);
			// Paging values go to the server unchanged, so page numbering and size limits are
			// whatever the service applies.
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_USER_SHOPPING_ORDER_LIST");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				ret.setRetCode(code);
				ret.setRetDesc(desc);
				if (code == 0) {
					JSONArray orderArray = (JSONArray) resultJson.get("object");
					for (int i = 0; i < orderArray.length(); i++) {
						JSONObject order = orderArray.getJSONObject(i);
						ObjectMapper objectMapper = new ObjectMapper();
						// Each order in the array becomes an OrderResultBean; the list keeps
						// server order and is attached only for code 0.
						OrderResultBean orderBean = objectMapper.readValue(order.toString(), OrderResultBean.class);
						orderList.add(orderBean);
					}
					ret.setObj(orderList);
				}
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}
	/**
	 * 获取订单详情
	 * @param orderId   订单id
	 * @param sessionId
	 * @throws UnKnowErrorException
	 * @throws PropertyErrorException
	 */
	@Override
	public RetCode fetchUserShoppingOrderInfo(String orderId, String sessionId)
			throws UnKnowErrorException, PropertyErrorException {
		if (StringUtils.isNull(orderId, sessionId)) {
			throw new PropertyErrorException("参数错误！");
		}
		ResultRetCode ret = new ResultRetCode();
		try {
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("orderId", orderId);		
			paramsJson.put("sessionId", sessionId);
			JSONObject resultJson = webserviceFacade.getResult(paramsJson, "FETCH_USER_SHOPPING_ORDER_INFO");
			if (resultJson != null) {
				int code = Integer.parseInt(resultJson.get("code").toString());
				String desc = resultJson.get("desc").toString();
				// Same handling as fetchUserCart: on success only the map is set, and code and
				// desc are copied only for a non-zero code.
				if (code == 0) {
					// The order detail is grouped by key just like the cart reply and is parsed
					// into lists of UstudyCartResult, not into OrderResultBean.
					JSONObject cartResultObject = (JSONObject) resultJson.get("object");
					Map<String, Object> paramMap = new HashMap<String, Object>();
					Iterator<?> iterator = cartResultObject.keys();
					while (iterator.hasNext()) {
						String type = iterator.next().toString();
						JSONArray cartResultArray = (JSONArray) cartResultObject.get(type);
						List<UstudyCartResult> cartResultList = new ArrayList<UstudyCartResult>();
						for(int i = 0 ;i < cartResultArray.length(); i++)
						{
							JSONObject cartResultJson = cartResultArray.getJSONObject(i);
							ObjectMapper objectMapper = new ObjectMapper();
							UstudyCartResult cartResult = objectMapper.readValue(cartResultJson.toString(), UstudyCartResult.class);
							cartResultList.add(cartResult);
						}
						paramMap.put(type, cartResultList);
					}
					ret.setObj(paramMap);
				}else{
					ret.setRetCode(code);
					ret.setRetDesc(desc);
				}
			} else {
				ret.setRetCode(1001);
				ret.setRetDesc("服务器繁忙，请稍后再尝试!");
			}
		} catch (Exception e) {
			// As in every method here, parse and cast failures, including a group value that is
			// not an array, surface as UnKnowErrorException with the original message only.
			throw new UnKnowErrorException(e.getMessage());
		} 
		return ret;
	}

}
