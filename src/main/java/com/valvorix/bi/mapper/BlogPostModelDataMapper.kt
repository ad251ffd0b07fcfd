package com.valvorix.bi.mapper

import com.valvorix.bi.PostsListQuery
import com.valvorix.bi.fragment.CommentInfo
import com.valvorix.bi.fragment.CommentsList
import com.valvorix.bi.fragment.ParentCommentInfo
import com.valvorix.bi.fragment.PostCommentsInfo
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.blog.BlogCommentsTitleModel
import com.valvorix.bi.model.blog.BlogContentAllCommentsModel
import com.valvorix.bi.model.blog.BlogContentModel
import com.valvorix.bi.model.blog.BlogHtmlModel
import com.valvorix.bi.model.blog.BlogIframeModel
import com.valvorix.bi.model.blog.BlogImageModel
import com.valvorix.bi.model.blog.BlogTitleModel
import org.jsoup.Jsoup
import java.util.ArrayList
import java.util.Scanner

class BlogPostModelDataMapper {

    private val userModelDataMapper = ProfileModelDataMapper()

    /**
     * A null list gives an empty list. Null items are skipped, so the result can be shorter than
     * the input.
     */
    fun transformList(posts: List<PostsListQuery.List?>?): List<BlogPostModel> {
        return posts?.run {
            ArrayList<BlogPostModel>().also { newList ->
                forEach {
                    transform(it)?.let { model ->
                        newList.add(model)
                    }
                }
            }
        } ?: emptyList()
    }

    fun transform(post: PostsListQuery.List?): BlogPostModel? {
        return post?.run {
            BlogPostModel(
                id = fragments.postInfo.id,
                title = fragments.postInfo.title,
                image = fragments.postInfo.image,
                ctime = fragments.postInfo.ctime.toLong(),
                commentsCount = fragments.postInfo.commentsCount,
                disableComments = fragments.postInfo.disableComments
            )
        }
    }

    /**
     * Post blocks come first. If any comments exist, a title row follows, then at most three
     * comments, then an all-comments row only when more than three were mapped. For example, 5
     * comments give the title, 3 comments and the all-comments row.
     */
    fun transform(info: PostCommentsInfo?): List<BlogContentModel> {
        val model = mutableListOf<BlogContentModel>()
        model += transformPost(info)
        info?.comments?.fragments?.commentsList?.list?.let {
            if (it.isNotEmpty()) {
                model.add(BlogCommentsTitleModel())
                // A failed cast gives null, which maps to no comments, but the title row has
                // already been added.
                val comments = transformComments(info.comments?.fragments?.commentsList?.list as? List<CommentsList.List>)
                model += comments.take(3)
                if (comments.size > 3) model.add(BlogContentAllCommentsModel())
            }
        }
        return model
    }

    fun transformComments(list: List<CommentsList.List>?): List<BlogContentModel> {
        return list?.run {
            ArrayList<BlogContentModel>().also { newList ->
                forEach {
                    transformComment(it.fragments.commentInfo)?.let { model ->
                        newList.add(model)
                    }
                }
            }
        } ?: emptyList()
    }

    /**
     * The parent is mapped without a parent of its own, so nesting is one level deep.
     */
    fun transformComment(info: CommentInfo?): BlogContentModel? {
        return info?.run {
            CommentModel(
                id, userModelDataMapper.transform(user?.fragments?.userInfoFragment), text, ctime,
                isBanned, transformParent(info.parentComment?.fragments?.parentCommentInfo)
            )
        }
    }

    private fun transformParent(info: ParentCommentInfo?): CommentModel? {
        return info?.run {
            CommentModel(
                id, userModelDataMapper.transform(user?.fragments?.userInfoFragment),
                text, ctime, isBanned
            )
        }
    }

    /**
     * This always starts with a title block, even for null info, with 0 comments and comments
     * enabled as the defaults.
     */
    private fun transformPost(info: PostCommentsInfo?): List<BlogContentModel> {
        val result = mutableListOf<BlogContentModel>()
        val postTitle = BlogTitleModel(
            info?.title,
            info?.ctime?.toLong(),
            info?.commentsCount ?: 0,
            info?.image,
            info?.disableComments ?: false
        )
        result.add(postTitle)
        info?.html?.let { html ->
            val list = arrayListOf<String>()
            // Each line is parsed as its own document, so markup that spans lines is not kept as
            // one element.
            val scanner = Scanner(html)
            while (scanner.hasNextLine()) {
                list.add(scanner.nextLine())
            }
            scanner.close()
            list.forEach {
                val body = Jsoup.parse(it).body()
                for (element in body.children()) {
                    // Each top-level body child becomes one block: headings and unknown tags as
                    // raw HTML, images and iframes by their src.
                    when (element.tagName()) {
                        "h1", "h2", "h3" -> result.add(BlogHtmlModel(element.toString()))
                        "img" -> result.add(BlogImageModel(element.absUrl("src")))
                        "p" -> {
                            // A paragraph that holds an image or an iframe becomes that media
                            // block alone, and its other text is dropped. An image wins over an
                            // iframe.
                            val elements = Jsoup.parse(element.toString()).body()
                                .select("p")
                            if (elements.select("img").isNotEmpty()) {
                                result.add(BlogImageModel(elements.select("img").first()?.absUrl("src")))
                            } else if (elements.select("iframe").isNotEmpty()) {
                                result.add(BlogIframeModel(elements.select("iframe").first()?.absUrl("src")))
                            } else {
                                result.add(BlogHtmlModel(elements.toString()))
                            }
                        }
                        "iframe" -> result.add(BlogIframeModel(element.absUrl("src")))
                        else -> result.add(BlogHtmlModel(element.toString()))
                    }
                }
            }
        }
        return result
    }

    companion object
}
