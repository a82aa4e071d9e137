/*
 * Builds the list of coin purchase options for a book in the background; run delegates to
 * buildOptions and the task is retried as set by getRetryCount. The chapter list comes from
 * DownloadOnLineFreeBookTask.getAndSaveChapterInfoList, which reads the cached file or the
 * network. A chapterId of "-1" yields either one discounted option or the server's batch
 * configuration. Any other chapterId yields that chapter alone plus bundles of 10, 40 and 100
 * chapters.
 */
package com.kk.task.online;

import android.content.Context;

import app.api.BookApi;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.CoinProduct;

import java.util.ArrayList;
import java.util.List;

public class BuyOptionsTask extends BaseRoboAsyncTask
{
    
    @Override
    protected Object run()
        throws Exception
    {
        return buildOptions();
    }
    
    @Inject
    BookApi      chapterService;
    Book         book;
    private String chapterId;
    
    public BuyOptionsTask(Context context, Book book, String chapterId)
    {
        super(context);
        this.book = book;
        this.chapterId = chapterId;
    }
    
    @Override
    protected int getRetryCount()
    {
        return 2;
    }
    
    /**
     * The ID of each option is the bundle size, so ID 0 marks a single-chapter option and 10, 40
     * or 100 marks a bundle. If chapterId is not found in the list, the result is empty.
     */
    protected List<CoinProduct> buildOptions()
        throws Exception
    {
        List<CoinProduct> options = new ArrayList<CoinProduct>();
        String bookId = book.getBookID();
        if ("-1".equals(chapterId))
        {
            // With a discount, the first chapter whose coin is above 0 gives one option priced at
            // the book's discount gold. If no chapter is priced, the list stays empty.
            if (book.hasDiscount())
            {
                List<Chapter> chapterInfoList = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList(bookId);
                for (Chapter c : chapterInfoList)
                {
                    if (c.getCoin() > 0)
                    {
                        CoinProduct option =
                            newOption(0, c.getName(), book.getDiscountGoldNum());
                        options.add(option);
                        break;
                    }
                }
            }
            else
            {
                // Without a discount, the server's batch config is returned as-is and the local
                // chapter list is never read.
                return chapterService.getBatchChapterConfig(bookId);
            }
        }
        else
        {
            List<Chapter> chapterInfoList = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList(bookId);
            int start = 0;
            int total = 0;
            int coin = 0;
            for (Chapter c : chapterInfoList)
            {
                // Chapters before chapterId are skipped. The matching chapter sets start to 1 and
                // is itself counted in total and coin below.
                if (start == 0)
                {
                    if (c.getId().equals(chapterId))
                    {
                        if (book.hasDiscount())
                        {
                            CoinProduct option =
                                newOption(0, c.getName(), book.getDiscountGoldNum());
                            options.add(option);
                            return options;
                        }
                        else 
                        {
                            CoinProduct option = newOption(0, c.getName(), c.getCoin());
                            options.add(option);
                        }
                        start++;
                    }
                }
               if (start == 0)
               {
                   continue;
               }
                total++;
                coin += c.getCoin();
                // Example: the target and following chapters cost 5 coins each. At total 10 an
                // option is added with coin 50 and the tenth chapter's name. With fewer than 10
                // chapters remaining, only the single option exists.
                if (total == 10 || total == 40 || total == 100)
                {
                    CoinProduct option = newOption(total, c.getName(), coin);
                    options.add(option);
                }
                if (total >= 100)
                {
                    break;
                }
            }
        }
        return options;
    }
    
    private CoinProduct newOption(int sale, String name, int coin)
    {
        CoinProduct option = new CoinProduct();
        option.setID(sale);
        option.setCoin(coin);
        option.setName(name);
        return option;
        
    }
    
}
