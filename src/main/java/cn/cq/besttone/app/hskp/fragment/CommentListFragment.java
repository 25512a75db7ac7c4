/*
 * Shows one employee's service ratings in a list that grows as the user scrolls. onCreate reads
 * the rate filter and the EmployeeProfile from the arguments. LoadCommentsTask fetches a page and
 * appends it to comments. LoadMoreScrollListener asks for the next page while page has not passed
 * totalPages, so page, totalPages and comments are state shared with both helpers.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.CommentListAdapter;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.model.ServiceRating;

import com.velridex.android.base.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends Fragment implements Serializable {
	private static final long serialVersionUID = 7511081451917850357L;
	private ListView commentList;
	Context context;
	List<ServiceRating> comments;
	CommentListAdapter commentAdapter;
	/**
	 * Next page number to request. LoadCommentsTask sends it and then post-increments it, so after
	 * the first load it holds 2.
	 */
	int page =1;
	/**
	 * Set from the server's totalCount by computePageCount. While it is 0, the scroll listener
	 * loads nothing.
	 */
	int totalPages=0;
	int totalRate;
	EmployeeProfile product;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		comments = new ArrayList<ServiceRating>();
		// The adapter wraps the same list the task appends to, so notifyDataSetChanged is enough
		// to show new rows.
		commentAdapter = new CommentListAdapter(context, comments);
		Bundle data = getArguments();
		// getArguments must be non-null and "data" must hold an EmployeeProfile, since
		// LoadCommentsTask reads its supplier, goods and employee ids.
		totalRate = data.getInt("totalrate");
		product = (EmployeeProfile) data.getSerializable("data");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment_detail, container, false);
		bindViews(view);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Page 1 once; later pages come from scrolling to the end.
		loadComments(totalRate);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void bindViews(View view){
		commentList = (ListView) view.findViewById(R.id.comment_detail_list);
		commentList.setAdapter(commentAdapter);
		commentList.setOnScrollListener(new LoadMoreScrollListener(this));
	}
	
	final void loadComments(int rate) {
		new LoadCommentsTask(this, context, "操作中,请稍候...", rate).execute("");
	}
	
	
	/**
	 * Rounds rows up to pages of ten: 25 rows gives 25/10 = 2, plus one for the remainder 5, so 3.
	 * When the isNotEmpty check fails, totalPages becomes 0. The field is set as well as returned.
	 */
	public int computePageCount(int rows){
		if (CollectionUtils.isNotEmpty(rows)) {
			totalPages = rows/10;
			if (rows%10>0) {
				totalPages++;
			}
		}else {
			totalPages = 0;
		}
		return totalPages;
	}
	
}
